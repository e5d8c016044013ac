-- Datos de la semilla: lo que leen los trabajos para arrancar (configuracion, libros, unidades,
-- usuarios y grupo, autorizaciones, tablas de codigos y unas anotaciones del ejercicio en curso).
-- Las funciones del menu (REDFUNCI, REDGRUFU) estan en db/menu.sql.
-- El ejercicio y las fechas se calculan con SYSDATE al crear la base, asi la semilla vale cada ano.

-- Configuracion global (una fila). cgnunu = ultimo numero general usado (4 anotaciones abajo).
INSERT INTO redconfi (cgvers, cgejer, cgesnu, cgesta, cgfmte, cgfmtf, cgfnol, cgndni, cgsept, cgraiz, cgraid,
                      cggrut, cgfpro, cgatan, cglian, cgnuac, cgnunu)
VALUES ('1', TO_CHAR(SYSDATE, 'YYYY'), '1', NULL, NULL, 'DD/MM/YYYY', NULL, NULL, ' y ', 2, 2,
        NULL, NULL, NULL, NULL, 0, 4);

-- Direcciones (REDLISPD): pdidpd numerico en texto.
INSERT INTO redlispd (pdidpd, pdpais, pdpobl, pddire) VALUES ('1', U&'ESPA\00D1A', 'MADRID', 'PLAZA MAYOR 1');
INSERT INTO redlispd (pdidpd, pdpais, pdpobl, pddire) VALUES ('2', U&'ESPA\00D1A', 'MADRID', 'CALLE ALCALA 45');
INSERT INTO redlispd (pdidpd, pdpais, pdpobl, pddire) VALUES ('3', U&'ESPA\00D1A', 'MOSTOLES', 'AVENIDA DE PORTUGAL 10');
INSERT INTO redlispd (pdidpd, pdpais, pdpobl, pddire) VALUES ('4', U&'ESPA\00D1A', 'SEVILLA', 'CALLE SIERPES 3');

-- Unidades organicas, version 1 (cgraiz = 2: las de codigo de 2 caracteres son cabeceras).
INSERT INTO redeorga (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, eoidpd, eocodp, eotele, eonfax,
                      eocoin, eocoex, eohora, eoobse, eoreco)
VALUES ('1', '01', 'AYUNTAMIENTO DE EJEMPLO', 'AYTO', NULL, NULL, NULL, '1', '28012', '910000000', '910000009',
        'registro@localhost', NULL, '09:00-14:00', NULL, 'S');
INSERT INTO redeorga (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, eoidpd, eocodp, eotele, eonfax,
                      eocoin, eocoex, eohora, eoobse, eoreco)
VALUES ('1', '0101', 'REGISTRO GENERAL', 'REGISTRO', '01', NULL, NULL, '1', '28012', '910000001', NULL,
        'registro@localhost', NULL, '09:00-14:00', NULL, 'S');
INSERT INTO redeorga (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, eoidpd, eocodp, eotele, eonfax,
                      eocoin, eocoex, eohora, eoobse, eoreco)
VALUES ('1', '0102', 'URBANISMO', 'URBANISMO', '01', NULL, NULL, '1', '28012', '910000002', NULL,
        'urbanismo@localhost', NULL, '09:00-14:00', NULL, NULL);
INSERT INTO redeorga (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, eoidpd, eocodp, eotele, eonfax,
                      eocoin, eocoex, eohora, eoobse, eoreco)
VALUES ('1', '0103', 'HACIENDA', 'HACIENDA', '01', NULL, NULL, '1', '28012', '910000003', NULL,
        'hacienda@localhost', NULL, '09:00-14:00', NULL, NULL);
INSERT INTO redeorga (eovers, eouorg, eonoeo, eonoea, eouord, eoobde, eoobso, eoidpd, eocodp, eotele, eonfax,
                      eocoin, eocoex, eohora, eoobse, eoreco)
VALUES ('1', '02', 'ORGANISMO AUTONOMO DE EJEMPLO', 'OOAA', NULL, NULL, NULL, '2', '28014', '910000010', NULL,
        NULL, NULL, NULL, NULL, NULL);

-- Identificadores de las unidades en el directorio comun (GENES): idunidad de genes-unidades.txt
-- (1000004, 1000007 y 1000008 quedan sin enlazar).
INSERT INTO redeorge (egvers, eguorg, egidge) VALUES ('1', '01', '1000001');
INSERT INTO redeorge (egvers, eguorg, egidge) VALUES ('1', '0101', '1000003');
INSERT INTO redeorge (egvers, eguorg, egidge) VALUES ('1', '0102', '1000002');
INSERT INTO redeorge (egvers, eguorg, egidge) VALUES ('1', '0103', '1000006');
INSERT INTO redeorge (egvers, eguorg, egidge) VALUES ('1', '02', '1000005');

-- Libros de registro: contadores del ejercicio (lic*: 2 entradas y 2 salidas en GEN) y del anterior (lin*).
INSERT INTO redlibro (lilibr, linoli, licgen, licgsa, licene, licsae, liceni, licsai,
                      lingen, lingsa, linene, linsae, lineni, linsai, litire, lisure, liobso, liobde)
VALUES ('GEN', 'REGISTRO GENERAL', '2', '2', '2', '2', '0', '0', 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO redlibro (lilibr, linoli, licgen, licgsa, licene, licsae, liceni, licsai,
                      lingen, lingsa, linene, linsae, lineni, linsai, litire, lisure, liobso, liobde)
VALUES ('AUX', 'REGISTRO AUXILIAR', '0', '0', '0', '0', '0', '0', 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL);

-- Grupo de la semilla, vigente desde 2000 sin fecha de fin.
INSERT INTO redgruus (gugrus, gunogu, gunoga, guaapu, guadat, guaeex, gueaob, gutdob, gupsob, gutrob, gufdob,
                      gunoob, guthob, gutoob, gudire, guasob, gumail, gudiub, gupobl, gucodp, gutelf, guorab,
                      guenab, guorga, guenti, guimag, gumuni, guswrg, gudiob, gucoob, guteob, gufaob, guceob,
                      gufnol, gundni, gulis1, gulis2, gulis3, gulis4, guatan, guadte, gufdes, gufhas, guauto,
                      guadve, gudovi, gutrvi, gupsvi, gupcvi, gutdvi, gundvi, gufdvi, gufovi)
VALUES ('ADM', 'ADMINISTRACION DEL REGISTRO', 'ADMIN', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL,
        NULL, NULL, NULL, NULL, NULL, 'registro@localhost', 'http://localhost:8080/red/', 'MADRID', '28012', '910000001', 'REGISTRO GENERAL',
        'AYUNTAMIENTO DE EJEMPLO', 'AYUNTAMIENTO DE EJEMPLO', 'AYUNTAMIENTO DE EJEMPLO', NULL, 'MADRID', NULL, NULL, NULL, NULL, NULL, NULL,
        NULL, NULL, 'AYTO. DE EJEMPLO', NULL, NULL, NULL, NULL, NULL, DATE '2000-01-01', NULL, NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);

-- Usuarios de la aplicacion (tambien son usuarios de la base de datos, al final del fichero).
INSERT INTO redusuar (ususua, usnous, usmail, usuorg) VALUES ('GESTOR', 'GESTOR DEL REGISTRO', 'gestor@localhost', '0101');
INSERT INTO redusuar (ususua, usnous, usmail, usuorg) VALUES ('CONSULTA', 'CONSULTA DEL REGISTRO', 'consulta@localhost', '0101');
-- Usuario de aplicacion con el que entran los ciudadanos a su bandeja (LoginBandejaServlet, LoginServletCAS).
INSERT INTO redusuar (ususua, usnous, usmail, usuorg) VALUES ('ICRED', 'BANDEJA DEL CIUDADANO', NULL, '0101');

-- Personas con vigencia abierta.
INSERT INTO rednpers (peiden, peusua, pecnif, penomb, pefdes, pefhas, peuorg, pevers, pedire, pepobl, peprov,
                      pecodp, petele, pecoel)
VALUES (1, 'GESTOR', '011111111H', 'GESTOR DEL REGISTRO', DATE '2000-01-01', NULL, '0101', '1', 'PLAZA MAYOR 1',
        'MADRID', 'MADRID', '28012', '910000001', 'gestor@localhost');
INSERT INTO rednpers (peiden, peusua, pecnif, penomb, pefdes, pefhas, peuorg, pevers, pedire, pepobl, peprov,
                      pecodp, petele, pecoel)
VALUES (2, 'CONSULTA', '022222222J', 'CONSULTA DEL REGISTRO', DATE '2000-01-01', NULL, '0101', '1', 'PLAZA MAYOR 1',
        'MADRID', 'MADRID', '28012', '910000001', 'consulta@localhost');

-- Pertenencia al grupo con los valores por defecto del formulario de anotaciones.
INSERT INTO redusgru (ugusua, uggrus, ugtire, ugsure, uglibd, ugouod, ugduod, ugdocd, ugfodd, ugtrad, ugprod,
                      ugpaid, ugpobd, ugfise, ugnise, ugfale, ugfilt, ugfunc, ugmdua, ugmnot, ugmasu)
VALUES ('GESTOR', 'ADM', 'E', 'E', 'GEN', '0101', '0102', '0101', NULL, '1', NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redusgru (ugusua, uggrus, ugtire, ugsure, uglibd, ugouod, ugduod, ugdocd, ugfodd, ugtrad, ugprod,
                      ugpaid, ugpobd, ugfise, ugnise, ugfale, ugfilt, ugfunc, ugmdua, ugmnot, ugmasu)
VALUES ('CONSULTA', 'ADM', 'E', 'E', 'GEN', '0101', '0102', '0101', NULL, '1', NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redusgru (ugusua, uggrus, ugtire, ugsure, uglibd, ugouod, ugduod, ugdocd, ugfodd, ugtrad, ugprod,
                      ugpaid, ugpobd, ugfise, ugnise, ugfale, ugfilt, ugfunc, ugmdua, ugmnot, ugmasu)
VALUES ('ICRED', 'ADM', 'E', 'E', 'GEN', '0101', '0102', '0101', NULL, '1', NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);

-- Autorizaciones de registro del grupo: ambos libros, todas las unidades ('*'), tipo '1'.
INSERT INTO redautge (augrus, auvers, aulibr, auuorg, autipo, aujera, autire, ausure)
VALUES ('ADM', '1', 'GEN', '*', '1', NULL, NULL, NULL);
INSERT INTO redautge (augrus, auvers, aulibr, auuorg, autipo, aujera, autire, ausure)
VALUES ('ADM', '1', 'AUX', '*', '1', NULL, NULL, NULL);

-- Autorizacion de consulta de informacion de la unidad cabecera y, con aijera, de sus dependientes
-- (InteresadoEOABMServlet exige la autorizacion de la unidad que se modifica, p. ej. 0102).
INSERT INTO redautig (aigrus, aiuorg, aijera) VALUES ('ADM', '01', 'X');

-- Tipos de documento (cgraid = 2: codigos de 2 caracteres son raices).
INSERT INTO redtidoc (tddocu, tdnotd, tdorda, tdfdes, tdfhas, tdambi, tddexe, tddiru, tdfdap, tdpexe, tdtvig)
VALUES ('01', 'SOLICITUDES', 10, DATE '2000-01-01', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redtidoc (tddocu, tdnotd, tdorda, tdfdes, tdfhas, tdambi, tddexe, tddiru, tdfdap, tdpexe, tdtvig)
VALUES ('0101', 'INSTANCIA GENERAL', 20, DATE '2000-01-01', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redtidoc (tddocu, tdnotd, tdorda, tdfdes, tdfhas, tdambi, tddexe, tddiru, tdfdap, tdpexe, tdtvig)
VALUES ('0102', 'RECURSO', 30, DATE '2000-01-01', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redtidoc (tddocu, tdnotd, tdorda, tdfdes, tdfhas, tdambi, tddexe, tddiru, tdfdap, tdpexe, tdtvig)
VALUES ('02', 'FACTURAS', 40, DATE '2000-01-01', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redtidoc (tddocu, tdnotd, tdorda, tdfdes, tdfhas, tdambi, tddexe, tddiru, tdfdap, tdpexe, tdtvig)
VALUES ('0201', 'FACTURA DE PROVEEDOR', 50, DATE '2000-01-01', NULL, NULL, NULL, NULL, NULL, NULL, NULL);

-- Tipos de transporte (retran se compara con numeros: codigos numericos).
INSERT INTO redtitra (trtran, trnotr, trorda) VALUES ('1', 'CORREO POSTAL', 10);
INSERT INTO redtitra (trtran, trnotr, trorda) VALUES ('2', 'EN MANO', 20);
INSERT INTO redtitra (trtran, trnotr, trorda) VALUES ('3', 'FAX', 30);
INSERT INTO redtitra (trtran, trnotr, trorda) VALUES ('4', 'TELEMATICO', 40);

-- Procedimientos, sus carpetas (vigentes un ano alrededor de hoy) y tareas.
INSERT INTO redproce (psproc, psnops, psorda, psuorg, psmeto) VALUES ('P001', 'LICENCIA DE OBRAS', 10, '0102', NULL);
INSERT INTO redproce (psproc, psnops, psorda, psuorg, psmeto) VALUES ('P002', 'RECLAMACION DE TRIBUTOS', 20, '0103', NULL);
INSERT INTO redproca (pcproc, pccarp, pcdeco, pcfdes, pcfhas)
VALUES ('P001', '001', 'OBRAS MAYORES', TRUNC(SYSDATE) - 365, TRUNC(SYSDATE) + 365);
INSERT INTO redproca (pcproc, pccarp, pcdeco, pcfdes, pcfhas)
VALUES ('P001', '002', 'OBRAS MENORES', TRUNC(SYSDATE) - 365, TRUNC(SYSDATE) + 365);
INSERT INTO redprota (ptproc, pttare, ptdesc, ptnops, ptorda, ptuorg) VALUES ('P001', 'T01', 'INFORME TECNICO', 'INFORME TECNICO', 10, '0102');
INSERT INTO redprota (ptproc, pttare, ptdesc, ptnops, ptorda, ptuorg) VALUES ('P001', 'T02', 'RESOLUCION', 'RESOLUCION', 20, '0101');
INSERT INTO redautpr (apgrus, approc) VALUES ('ADM', 'P001');

-- Cargos y un contacto de unidad.
INSERT INTO redcargo (cacarg, canoca, caorda) VALUES ('01', 'JEFE DE SERVICIO', 10);
INSERT INTO redcargo (cacarg, canoca, caorda) VALUES ('02', 'ADMINISTRATIVO', 20);
INSERT INTO redconeo (ceuorg, cenoco, cecarg, cetele, cenfax, cecoin, cecoex, ceobse)
VALUES ('0102', 'ANA LOPEZ GARCIA', '01', '910000021', NULL, 'ana.lopez@localhost', NULL, NULL);

-- Provincias, municipios y codigos postales.
INSERT INTO redprovi (prprov, prdeno) VALUES ('08', 'BARCELONA');
INSERT INTO redprovi (prprov, prdeno) VALUES ('28', 'MADRID');
INSERT INTO redprovi (prprov, prdeno) VALUES ('41', 'SEVILLA');
INSERT INTO redmunic (muprov, mumuni, mudeno) VALUES ('08', '019', 'BARCELONA');
INSERT INTO redmunic (muprov, mumuni, mudeno) VALUES ('28', '079', 'MADRID');
INSERT INTO redmunic (muprov, mumuni, mudeno) VALUES ('28', '092', 'MOSTOLES');
INSERT INTO redmunic (muprov, mumuni, mudeno) VALUES ('41', '091', 'SEVILLA');
INSERT INTO redcopos (cpclav, cpprov, cppobl, cpdire, cptidi, cpdimp, cphimp, cpdpar, cphpar, cpcodi)
VALUES ('1', 'MADRID', 'MADRID', 'ALCALA', 'CALLE', '1', '99', '2', '100', '28014');
INSERT INTO redcopos (cpclav, cpprov, cppobl, cpdire, cptidi, cpdimp, cphimp, cpdpar, cphpar, cpcodi)
VALUES ('2', 'MADRID', 'MADRID', 'MAYOR', 'PLAZA', '1', '9', '2', '10', '28012');
INSERT INTO redcopos (cpclav, cpprov, cppobl, cpdire, cptidi, cpdimp, cphimp, cpdpar, cphpar, cpcodi)
VALUES ('3', 'MADRID', 'MOSTOLES', 'PORTUGAL', 'AVENIDA', '1', '99', '2', '100', '28931');
INSERT INTO redcopos (cpclav, cpprov, cppobl, cpdire, cptidi, cpdimp, cphimp, cpdpar, cphpar, cpcodi)
VALUES ('4', 'SEVILLA', 'SEVILLA', 'SIERPES', 'CALLE', '1', '99', '2', '100', '41004');

-- Abreviaturas: tipo '1' terminos de nombres, tipo '2' documento identificativo con su formato.
INSERT INTO redabrev (abterm, ababre, abtipo) VALUES ('SOCIEDAD ANONIMA', 'S.A.', '1');
INSERT INTO redabrev (abterm, ababre, abtipo) VALUES ('SOCIEDAD LIMITADA', 'S.L.', '1');
INSERT INTO redabrev (abterm, ababre, abtipo) VALUES ('AYUNTAMIENTO', 'AYTO.', '1');
INSERT INTO redabrev (abterm, ababre, abtipo) VALUES ('AYUNTAMIENTO DE MADRID', 'P2807900B', '2');

-- Terceros con NIF/CIF validos y su direccion.
INSERT INTO redterce (tocoto, tonoto, tondni, toidpd, tocodp, totele, tonfax, tocoel, tonpai, tonpob, toobse,
                      toobso, tobloq, toftve, tofcad, tofecv, tofnac, tofavi, tofnts, totsms, toddeu, tousuv)
VALUES (1, 'GARCIA PEREZ, JUAN', '12345678Z', '2', '28014', '600000001', NULL, 'juan.garcia@localhost', NULL, NULL, NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redterce (tocoto, tonoto, tondni, toidpd, tocodp, totele, tonfax, tocoel, tonpai, tonpob, toobse,
                      toobso, tobloq, toftve, tofcad, tofecv, tofnac, tofavi, tofnts, totsms, toddeu, tousuv)
VALUES (2, 'MARTIN RUIZ, LUCIA', '87654321X', '3', '28931', '600000002', NULL, 'lucia.martin@localhost', NULL, NULL, NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redterce (tocoto, tonoto, tondni, toidpd, tocodp, totele, tonfax, tocoel, tonpai, tonpob, toobse,
                      toobso, tobloq, toftve, tofcad, tofecv, tofnac, tofavi, tofnts, totsms, toddeu, tousuv)
VALUES (3, 'CONSTRUCCIONES EJEMPLO S.L.', 'B12345674', '4', '41004', '954000003', NULL, 'info@localhost', NULL, NULL, NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO redterce (tocoto, tonoto, tondni, toidpd, tocodp, totele, tonfax, tocoel, tonpai, tonpob, toobse,
                      toobso, tobloq, toftve, tofcad, tofecv, tofnac, tofavi, tofnts, totsms, toddeu, tousuv)
VALUES (4, 'AYUNTAMIENTO DE MADRID', 'P2807900B', '1', '28012', '910000000', NULL, NULL, NULL, NULL, NULL,
        NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);

-- Asuntos predefinidos y notas del usuario GESTOR.
INSERT INTO redtemas (teusua, teorda, teasun) VALUES ('GESTOR', 10, 'SOLICITUD DE LICENCIA DE OBRAS');
INSERT INTO redtemas (teusua, teorda, teasun) VALUES ('GESTOR', 20, 'RECLAMACION DE RECIBO');
INSERT INTO rednotas (nousua, noorda, nonota) VALUES ('GESTOR', 10, 'ADJUNTAR COPIA DEL DNI');
INSERT INTO rednotas (nousua, noorda, nonota) VALUES ('GESTOR', 20, 'PENDIENTE DE SUBSANAR');

-- Lista de distribucion publica del grupo con una unidad y un tercero.
INSERT INTO redlidis (ldgrus, ldnume, ldnold, ldtipo) VALUES ('ADM', 10, 'LISTA DE PRUEBA', 'P');
INSERT INTO redlidie (legrus, lenume, leorda, letipo, leiden, leacti, lesora) VALUES ('ADM', 10, 10, 'U', '0102', NULL, NULL);
INSERT INTO redlidie (legrus, lenume, leorda, letipo, leiden, leacti, lesora) VALUES ('ADM', 10, 20, 'T', '1', NULL, NULL);

-- Anotaciones del ejercicio en curso: reapua = ejercicio + numero general de 7 cifras.
-- La 1 se recibe al presentarse (rerece = repres): asi la cuenta el listado por unidad y documento.
INSERT INTO redregis (reapua, reejer, renuge, renuen, renusa, retire, resure, relibr, revers, reouor, reduor, reuoru,
                      regrus, reusua, repres, rerece, refeco, reasun, reobse, recoto, renoto, rendni, redire, repobl,
                      repais, recodp, retele, recoel, retran, rehpot, readmi, rendoc)
VALUES (TO_CHAR(SYSDATE, 'YYYY') || '0000001', TO_CHAR(SYSDATE, 'YYYY'), 1, 1, NULL, 'E', 'E', 'GEN', '1', '0101', '0102', '0101',
        'ADM', 'GESTOR', TRUNC(SYSDATE) + INTERVAL '1' MINUTE, TRUNC(SYSDATE) + INTERVAL '1' MINUTE, TRUNC(SYSDATE), 'SOLICITUD DE LICENCIA DE OBRAS', NULL,
        1, 'GARCIA PEREZ, JUAN', '12345678Z', 'CALLE ALCALA 45', 'MADRID', U&'ESPA\00D1A', '28014', '600000001',
        'juan.garcia@localhost', '2', 'PR', NULL, CAST(TO_CHAR(SYSDATE, 'YYYY') || '0000015' AS NUMBER(12)));
INSERT INTO redregis (reapua, reejer, renuge, renuen, renusa, retire, resure, relibr, revers, reouor, reduor, reuoru,
                      regrus, reusua, repres, rerece, refeco, reasun, reobse, recoto, renoto, rendni, redire, repobl,
                      repais, recodp, retele, recoel, retran, rehpot, readmi, rendoc)
VALUES (TO_CHAR(SYSDATE, 'YYYY') || '0000002', TO_CHAR(SYSDATE, 'YYYY'), 2, 2, NULL, 'E', 'E', 'GEN', '1', '0101', '0103', '0101',
        'ADM', 'GESTOR', TRUNC(SYSDATE) + INTERVAL '2' MINUTE, NULL, TRUNC(SYSDATE), 'RECLAMACION DE RECIBO', 'FALTA JUSTIFICANTE',
        3, 'CONSTRUCCIONES EJEMPLO S.L.', 'B12345674', 'CALLE SIERPES 3', 'SEVILLA', U&'ESPA\00D1A', '41004', '954000003',
        'info@localhost', '1', 'PR', NULL, CAST(TO_CHAR(SYSDATE, 'YYYY') || '0000002' AS NUMBER(12)));
INSERT INTO redregis (reapua, reejer, renuge, renuen, renusa, retire, resure, relibr, revers, reouor, reduor, reuoru,
                      regrus, reusua, repres, rerece, refeco, reasun, reobse, recoto, renoto, rendni, redire, repobl,
                      repais, recodp, retele, recoel, retran, rehpot, readmi, rendoc)
VALUES (TO_CHAR(SYSDATE, 'YYYY') || '0000003', TO_CHAR(SYSDATE, 'YYYY'), 3, NULL, 1, 'S', 'E', 'GEN', '1', '0102', '0101', '0101',
        'ADM', 'GESTOR', TRUNC(SYSDATE) + INTERVAL '3' MINUTE, NULL, TRUNC(SYSDATE), 'REQUERIMIENTO DE DOCUMENTACION', NULL,
        2, 'MARTIN RUIZ, LUCIA', '87654321X', 'AVENIDA DE PORTUGAL 10', 'MOSTOLES', U&'ESPA\00D1A', '28931', '600000002',
        'lucia.martin@localhost', '1', 'PR', NULL, CAST(TO_CHAR(SYSDATE, 'YYYY') || '0000003' AS NUMBER(12)));
INSERT INTO redregis (reapua, reejer, renuge, renuen, renusa, retire, resure, relibr, revers, reouor, reduor, reuoru,
                      regrus, reusua, repres, rerece, refeco, reasun, reobse, recoto, renoto, rendni, redire, repobl,
                      repais, recodp, retele, recoel, retran, rehpot, readmi, rendoc)
VALUES (TO_CHAR(SYSDATE, 'YYYY') || '0000004', TO_CHAR(SYSDATE, 'YYYY'), 4, NULL, 2, 'S', 'E', 'GEN', '1', '0103', '0101', '0101',
        'ADM', 'GESTOR', TRUNC(SYSDATE) + INTERVAL '4' MINUTE, NULL, TRUNC(SYSDATE), 'NOTIFICACION DE LIQUIDACION', NULL,
        4, 'AYUNTAMIENTO DE MADRID', 'P2807900B', 'PLAZA MAYOR 1', 'MADRID', U&'ESPA\00D1A', '28012', '910000000',
        NULL, '1', 'PR', NULL, CAST(TO_CHAR(SYSDATE, 'YYYY') || '0000004' AS NUMBER(12)));

-- Usuarios de la base de datos de las personas de la semilla (REDAPP lo crea el driver).
CREATE USER GESTOR PASSWORD 'Registro1';
GRANT SELECT, INSERT, UPDATE, DELETE ON SCHEMA PUBLIC TO GESTOR;
CREATE USER CONSULTA PASSWORD 'Consulta1';
GRANT SELECT, INSERT, UPDATE, DELETE ON SCHEMA PUBLIC TO CONSULTA;
