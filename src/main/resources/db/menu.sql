-- Menu de la semilla: carpetas de primer nivel y una funcion por pagina (REDFUNCI), todas en el grupo de la semilla (REDGRUFU).
-- Carpetas: 01 Mantenimiento, 02 Anotaciones, 03 Consultas, 04 Listados, 05 Informacion.
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('01', '*', 1, NULL, NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('02', '*', 2, NULL, NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('03', '*', 3, NULL, NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('04', '*', 4, NULL, NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('05', '*', 5, NULL, NULL);
-- --- mantenimiento (01xx) ---
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0101', '01', 1, '&mante=abreviatura_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0102', '01', 2, '&mante=asunto_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0103', '01', 3, '&mante=nota_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0104', '01', 4, '&mante=autoInformacion_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0105', '01', 5, '&mante=autoManual_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0106', '01', 6, '&mante=autoProcedimiento_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0107', '01', 7, '&mante=cargo_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0108', '01', 8, '&mante=carpeta_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0109', '01', 9, '&mante=cierre_Abm.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0110', '01', 10, '&mante=configuracion_Abm.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0111', '01', 11, '&mante=direccion_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0112', '01', 12, '&mante=funcionGrupo_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0113', '01', 13, '&mante=genVersion_Abm.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0114', '01', 14, '&mante=grupo_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0115', '01', 15, '&mante=libro_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0140', '01', 40, '&mante=listaDistribucion_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0141', '01', 41, '&mante=manual_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0142', '01', 42, '&mante=persona_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0143', '01', 43, '&mante=preferencia_Abm.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0144', '01', 44, '&mante=procedimiento_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0145', '01', 45, '&mante=soporte_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0146', '01', 46, '&mante=tDocumento_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0147', '01', 47, '&mante=tercero_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0148', '01', 48, '&mante=uOrganica_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0149', '01', 49, '&mante=usuario_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0150', '01', 50, '&mante=usuarioGrupo_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0151', '01', 51, '&mante=usuarioAuditoria_Exp.jsp', NULL);
-- --- informacion (05xx) ---
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0501', '05', 1, '&infor=organizacion_Sfl.jsp', NULL);
-- --- anotacion (02xx) ---
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0201', '02', 1, '&anota=registro_Abm.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0202', '02', 2, '&anota=registro_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0203', '02', 3, '&anota=registroAcuse_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0204', '02', 4, '&anota=registroAcuseR_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0205', '02', 5, '&anota=registroContestacion_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0206', '02', 6, '&anota=registroLDistribucion_Abm.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0207', '02', 7, '&anota=registroSinPatron_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0208', '02', 8, '&anota=registroAtrasadas_Sfl.jsp', NULL);
-- --- consulta (03xx) ---
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0301', '03', 1, '&consu=registro_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0302', '03', 2, '&consu=registroUOrganizativa_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0303', '03', 3, '&consu=registroNumero_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0304', '03', 4, '&consu=registroAltasSinPatron_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0305', '03', 5, '&consu=registroAnotacionesEOrganizativa_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0306', '03', 6, '&consu=registroAnotacionesGrupos_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0307', '03', 7, '&consu=registroAnotacionesUsuarios_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0308', '03', 8, '&consu=registroAsunto_Sfl.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0309', '03', 9, '&anota=registroAnotacionesGrupos_Imp.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0310', '03', 10, '&consu=superTerce_Sfl.jsp', NULL);
-- --- listados (04xx) ---
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0401', '04', 1, '&lista=registroLibro_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0402', '04', 2, '&lista=registroUOrganica_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0403', '04', 3, '&lista=registroUOrganicaDocu_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0404', '04', 4, '&lista=registroTercero_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0405', '04', 5, '&lista=registroProcedimiento_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0406', '04', 6, '&lista=registroTDocumento_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0407', '04', 7, '&lista=registroSoporte_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0408', '04', 8, '&lista=registroUsuario_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0409', '04', 9, '&lista=registroGrupo_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0410', '04', 10, '&lista=registroRemesa_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0411', '04', 11, '&lista=registroAdministracion_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0412', '04', 12, '&lista=verifTerceros_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0413', '04', 13, '&lista=contraGeneral_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0414', '04', 14, '&lista=contraPlazo_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0415', '04', 15, '&lista=contraFPlazo_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0416', '04', 16, '&lista=contraFPlazoCorreo_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0417', '04', 17, '&lista=contraCert_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0418', '04', 18, '&lista=auditGrupos_Lan.jsp', NULL);
INSERT INTO REDFUNCI (fufunc, fupadr, fuorde, fuurl, fuopci) VALUES ('0419', '04', 19, '&lista=auditUsuarios_Lan.jsp', NULL);
-- --- grupo de la semilla: todas las funciones ---
INSERT INTO REDGRUFU (fggrus, fgfunc) SELECT 'ADM', fufunc FROM REDFUNCI;
