-- Tablas y vistas de la base de datos del registro (H2 2.2.224 en MODE=Oracle, sustituto de Oracle).
-- Tipos: VARCHAR2 salvo fechas (DATE, se convierten con to_date/to_char) y columnas con aritmetica
-- (NUMBER: contadores, ordinales max()+10, importes, codigos de tercero). Claves primarias segun las
-- WHERE de lectura/modificacion/borrado del codigo; sin NOT NULL fuera de ellas ('' es NULL).

CREATE TABLE REDABREV (
  ababre VARCHAR2(4000),
  abterm VARCHAR2(4000),
  abtipo VARCHAR2(4000),
  PRIMARY KEY (abterm)
);

CREATE TABLE REDACTSE (
  acapua VARCHAR2(4000),
  acbsti VARCHAR2(1000000),
  acfeyh DATE
);

CREATE TABLE REDACTUA (
  acadmi VARCHAR2(4000),
  acapua VARCHAR2(4000),
  acasun VARCHAR2(4000),
  acavur DATE,
  accnif VARCHAR2(4000),
  accnom VARCHAR2(4000),
  accodp VARCHAR2(4000),
  accoel VARCHAR2(4000),
  accoto NUMBER(12),
  acddeu VARCHAR2(4000),
  acdirc VARCHAR2(4000),
  acdire VARCHAR2(4000),
  acduor VARCHAR2(4000),
  acejer VARCHAR2(4000),
  acfavi VARCHAR2(4000),
  acfcad DATE,
  acfeco DATE,
  acfecv DATE,
  acfeyh DATE,
  acfmui VARCHAR2(4000),
  acfnac DATE,
  acfnts VARCHAR2(4000),
  acfrec VARCHAR2(4000),
  acftve VARCHAR2(4000),
  acgrus VARCHAR2(4000),
  achpot VARCHAR2(4000),
  achsti DATE,
  acicar VARCHAR2(4000),
  acipro VARCHAR2(4000),
  ackaut VARCHAR2(4000),
  ackcau VARCHAR2(4000),
  ackrdc VARCHAR2(4000),
  aclibr VARCHAR2(4000),
  acndni VARCHAR2(4000),
  acndoc NUMBER(12),
  acnfax VARCHAR2(4000),
  acnoto VARCHAR2(4000),
  acnuen NUMBER(12),
  acnuge NUMBER(12),
  acnusa NUMBER(12),
  acobse VARCHAR2(4000),
  acobso DATE,
  acouor VARCHAR2(4000),
  acpais VARCHAR2(4000),
  acpobl VARCHAR2(4000),
  acpres DATE,
  acprex VARCHAR2(1000000),
  acrcot VARCHAR2(4000),
  acrece DATE,
  acrnom VARCHAR2(4000),
  acsure VARCHAR2(4000),
  actdex VARCHAR2(1000000),
  actele VARCHAR2(4000),
  actire VARCHAR2(4000),
  actran VARCHAR2(4000),
  actsms VARCHAR2(4000),
  acuorg VARCHAR2(4000),
  acusua VARCHAR2(4000),
  acusuv VARCHAR2(4000),
  acvers VARCHAR2(4000),
  acxpro VARCHAR2(4000),
  acxsig VARCHAR2(4000)
);

CREATE TABLE REDAUCOC (
  caanif VARCHAR2(4000),
  caanom VARCHAR2(4000),
  cacnif VARCHAR2(4000),
  cacnom VARCHAR2(4000),
  cafech DATE
);

CREATE TABLE REDAUTDO (
  addocu VARCHAR2(4000),
  adgrus VARCHAR2(4000),
  adjera VARCHAR2(4000),
  adtipo VARCHAR2(4000),
  PRIMARY KEY (adgrus, addocu, adtipo)
);

CREATE TABLE REDAUTGE (
  augrus VARCHAR2(4000),
  aujera VARCHAR2(4000),
  aulibr VARCHAR2(4000),
  ausure VARCHAR2(4000),
  autipo VARCHAR2(4000),
  autire VARCHAR2(4000),
  auuorg VARCHAR2(4000),
  auvers VARCHAR2(4000)
);

CREATE TABLE REDAUTIG (
  aigrus VARCHAR2(4000),
  aijera VARCHAR2(4000),
  aiuorg VARCHAR2(4000),
  PRIMARY KEY (aigrus, aiuorg)
);

CREATE TABLE REDAUTMA (
  amgrus VARCHAR2(4000),
  ammanu VARCHAR2(4000),
  amorda NUMBER(12),
  PRIMARY KEY (amgrus, ammanu)
);

CREATE TABLE REDAUTPR (
  apgrus VARCHAR2(4000),
  approc VARCHAR2(4000),
  PRIMARY KEY (apgrus, approc)
);

CREATE TABLE REDCARGO (
  cacarg VARCHAR2(4000),
  canoca VARCHAR2(4000),
  caorda NUMBER(12),
  PRIMARY KEY (cacarg)
);

CREATE TABLE REDCONEO (
  cecarg VARCHAR2(4000),
  cecoex VARCHAR2(4000),
  cecoin VARCHAR2(4000),
  cenfax VARCHAR2(4000),
  cenoco VARCHAR2(4000),
  ceobse VARCHAR2(4000),
  cetele VARCHAR2(4000),
  ceuorg VARCHAR2(4000),
  PRIMARY KEY (ceuorg, cenoco)
);

CREATE TABLE REDCONFI (
  cgatan VARCHAR2(4000),
  cgejer VARCHAR2(4000),
  cgesnu VARCHAR2(4000),
  cgesta VARCHAR2(4000),
  cgfmte VARCHAR2(4000),
  cgfmtf VARCHAR2(4000),
  cgfnol VARCHAR2(4000),
  cgfpro VARCHAR2(4000),
  cggrut VARCHAR2(4000),
  cglian VARCHAR2(4000),
  cgndni VARCHAR2(4000),
  cgnuac NUMBER(12),
  cgnunu NUMBER(12),
  cgraid NUMBER(12),
  cgraiz NUMBER(12),
  cgsept VARCHAR2(4000),
  cgvers VARCHAR2(4000)
);

CREATE TABLE REDCOPOS (
  cpclav VARCHAR2(4000),
  cpcodi VARCHAR2(4000),
  cpdimp VARCHAR2(4000),
  cpdire VARCHAR2(4000),
  cpdpar VARCHAR2(4000),
  cphimp VARCHAR2(4000),
  cphpar VARCHAR2(4000),
  cppobl VARCHAR2(4000),
  cpprov VARCHAR2(4000),
  cptidi VARCHAR2(4000)
);

CREATE TABLE REDDOCAD (
  aaapua VARCHAR2(4000),
  aaarch VARCHAR2(4000),
  aacnif VARCHAR2(4000),
  aacnom VARCHAR2(4000),
  aafedo DATE,
  aafeyh DATE,
  aagrus VARCHAR2(4000),
  aaimpo NUMBER(15,2),
  aaloti VARCHAR2(4000),
  aalova VARCHAR2(4000),
  aanatu VARCHAR2(4000),
  aaorda NUMBER(12),
  aasrdf VARCHAR2(4000),
  aatdex VARCHAR2(4000),
  aatido VARCHAR2(4000),
  aatitu VARCHAR2(4000),
  aativa VARCHAR2(4000),
  aauorg VARCHAR2(4000),
  aausua VARCHAR2(4000),
  aavers VARCHAR2(4000)
);

CREATE TABLE REDDOCUA (
  adapua VARCHAR2(4000),
  adarch VARCHAR2(4000),
  adfedo DATE,
  adimpo NUMBER(15,2),
  adloti VARCHAR2(4000),
  adlova VARCHAR2(4000),
  adnatu VARCHAR2(4000),
  adorda NUMBER(12),
  adsrdf VARCHAR2(4000),
  adtdex VARCHAR2(4000),
  adtido VARCHAR2(4000),
  adtitu VARCHAR2(4000),
  adtiva VARCHAR2(4000),
  PRIMARY KEY (adapua, adorda)
);

CREATE TABLE REDEORGA (
  eocodp VARCHAR2(4000),
  eocoex VARCHAR2(4000),
  eocoin VARCHAR2(4000),
  eohora VARCHAR2(4000),
  eoidpd VARCHAR2(4000),
  eonfax VARCHAR2(4000),
  eonoea VARCHAR2(4000),
  eonoeo VARCHAR2(4000),
  eoobde DATE,
  eoobse VARCHAR2(4000),
  eoobso DATE,
  eoreco VARCHAR2(4000),
  eotele VARCHAR2(4000),
  eouord VARCHAR2(4000),
  eouorg VARCHAR2(4000),
  eovers VARCHAR2(4000),
  PRIMARY KEY (eovers, eouorg)
);

CREATE TABLE REDEORGE (
  egidge VARCHAR2(4000),
  eguorg VARCHAR2(4000),
  egvers VARCHAR2(4000),
  PRIMARY KEY (egvers, eguorg)
);

CREATE TABLE REDFUNCI (
  fufunc VARCHAR2(4000),
  fuopci VARCHAR2(4000),
  fuorde NUMBER(12),
  fuurl VARCHAR2(4000),
  fupadr VARCHAR2(4000),
  PRIMARY KEY (fufunc)
);

CREATE TABLE REDGRUFU (
  fgfunc VARCHAR2(4000),
  fggrus VARCHAR2(4000),
  PRIMARY KEY (fggrus, fgfunc)
);

CREATE TABLE REDGRUUS (
  guaapu VARCHAR2(4000),
  guadat VARCHAR2(4000),
  guadte VARCHAR2(4000),
  guadve VARCHAR2(4000),
  guaeex VARCHAR2(4000),
  guasob VARCHAR2(4000),
  guatan VARCHAR2(4000),
  guauto VARCHAR2(4000),
  guceob VARCHAR2(4000),
  gucodp VARCHAR2(4000),
  gucoob VARCHAR2(4000),
  gudiob VARCHAR2(4000),
  gudire VARCHAR2(4000),
  gudiub VARCHAR2(4000),
  gudovi VARCHAR2(4000),
  gueaob VARCHAR2(4000),
  guenab VARCHAR2(4000),
  guenti VARCHAR2(4000),
  gufaob VARCHAR2(4000),
  gufdes DATE,
  gufdob VARCHAR2(4000),
  gufdvi VARCHAR2(4000),
  gufhas DATE,
  gufnol VARCHAR2(4000),
  gufovi VARCHAR2(4000),
  gugrus VARCHAR2(4000),
  guimag VARCHAR2(4000),
  gulis1 VARCHAR2(4000),
  gulis2 VARCHAR2(4000),
  gulis3 VARCHAR2(4000),
  gulis4 VARCHAR2(4000),
  gumail VARCHAR2(4000),
  gumuni VARCHAR2(4000),
  gundni VARCHAR2(4000),
  gundvi VARCHAR2(4000),
  gunoga VARCHAR2(4000),
  gunogu VARCHAR2(4000),
  gunoob VARCHAR2(4000),
  guorab VARCHAR2(4000),
  guorga VARCHAR2(4000),
  gupcvi VARCHAR2(4000),
  gupobl VARCHAR2(4000),
  gupsob VARCHAR2(4000),
  gupsvi VARCHAR2(4000),
  guswrg VARCHAR2(4000),
  gutdob VARCHAR2(4000),
  gutdvi VARCHAR2(4000),
  gutelf VARCHAR2(4000),
  guteob VARCHAR2(4000),
  guthob VARCHAR2(4000),
  gutoob VARCHAR2(4000),
  gutrob VARCHAR2(4000),
  gutrvi VARCHAR2(4000),
  PRIMARY KEY (gugrus)
);

CREATE TABLE REDLIBRO (
  licene VARCHAR2(4000),
  liceni VARCHAR2(4000),
  licgen VARCHAR2(4000),
  licgsa VARCHAR2(4000),
  licsae VARCHAR2(4000),
  licsai VARCHAR2(4000),
  lilibr VARCHAR2(4000),
  linene NUMBER(12),
  lineni NUMBER(12),
  lingen NUMBER(12),
  lingsa NUMBER(12),
  linoli VARCHAR2(4000),
  linsae NUMBER(12),
  linsai NUMBER(12),
  liobde DATE,
  liobso DATE,
  lisure VARCHAR2(4000),
  litire VARCHAR2(4000),
  PRIMARY KEY (lilibr)
);

CREATE TABLE REDLIDIE (
  leacti VARCHAR2(4000),
  legrus VARCHAR2(4000),
  leiden VARCHAR2(4000),
  lenume NUMBER(12),
  leorda NUMBER(12),
  lesora VARCHAR2(4000),
  letipo VARCHAR2(4000),
  PRIMARY KEY (legrus, lenume, leorda)
);

CREATE TABLE REDLIDIS (
  ldgrus VARCHAR2(4000),
  ldnold VARCHAR2(4000),
  ldnume NUMBER(12),
  ldtipo VARCHAR2(4000),
  PRIMARY KEY (ldgrus, ldnume)
);

CREATE TABLE REDLIDIW (
  leacti VARCHAR2(4000),
  legrus VARCHAR2(4000),
  leiden VARCHAR2(4000),
  lenume NUMBER(12),
  leorda NUMBER(12),
  lesora VARCHAR2(4000),
  letipo VARCHAR2(4000),
  PRIMARY KEY (lesora, legrus, lenume, leorda)
);

CREATE TABLE REDLISPD (
  pddire VARCHAR2(4000),
  pdidpd VARCHAR2(4000),
  pdpais VARCHAR2(4000),
  pdpobl VARCHAR2(4000),
  PRIMARY KEY (pdidpd)
);

CREATE TABLE REDMANUA (
  maarch VARCHAR2(4000),
  macodi VARCHAR2(4000),
  madeno VARCHAR2(4000),
  matema VARCHAR2(4000),
  PRIMARY KEY (macodi)
);

CREATE TABLE REDMINTE (
  rmapua VARCHAR2(4000),
  rmapup VARCHAR2(4000),
  PRIMARY KEY (rmapup, rmapua)
);

CREATE TABLE REDMUNIC (
  mudeno VARCHAR2(4000),
  mumuni VARCHAR2(4000),
  muprov VARCHAR2(4000),
  PRIMARY KEY (muprov, mumuni)
);

CREATE TABLE REDNOTAS (
  nonota VARCHAR2(4000),
  noorda NUMBER(12),
  nousua VARCHAR2(4000),
  PRIMARY KEY (nousua, noorda)
);

CREATE TABLE REDNOTIC (
  noapua VARCHAR2(4000),
  nocoel VARCHAR2(4000),
  noorde NUMBER(12),
  notipo VARCHAR2(4000),
  PRIMARY KEY (noapua, noorde)
);

CREATE TABLE REDNOTIE (
  noambi VARCHAR2(4000),
  noapua VARCHAR2(4000),
  noasun VARCHAR2(4000),
  nocoel VARCHAR2(4000),
  nocpro VARCHAR2(4000),
  nocsis VARCHAR2(4000),
  noctip VARCHAR2(4000),
  nodica NUMBER(3),
  noenvi VARCHAR2(4000),
  noesta VARCHAR2(4000),
  noexpe VARCHAR2(4000),
  nofech DATE,
  noiorc VARCHAR2(4000),
  noiorg VARCHAR2(4000),
  noisig VARCHAR2(4000),
  nomens VARCHAR2(4000),
  noncop VARCHAR2(4000),
  nondir VARCHAR2(4000),
  nonioc VARCHAR2(4000),
  noniog VARCHAR2(4000),
  nonisi VARCHAR2(4000),
  nonnif VARCHAR2(4000),
  nonnom VARCHAR2(4000),
  nonoti VARCHAR2(4000),
  nonpai VARCHAR2(4000),
  nonpob VARCHAR2(4000),
  nontel VARCHAR2(4000),
  nontis VARCHAR2(4000),
  noreme VARCHAR2(4000),
  noresp VARCHAR2(4000),
  nornif VARCHAR2(4000),
  nornom VARCHAR2(4000),
  nosign VARCHAR2(4000),
  notipo VARCHAR2(4000),
  notitu VARCHAR2(4000),
  nourlc VARCHAR2(4000),
  nourlp VARCHAR2(4000)
);

CREATE TABLE REDNPEAC (
  pacnic VARCHAR2(4000),
  pacnif VARCHAR2(4000),
  pacnom VARCHAR2(4000),
  pacodp VARCHAR2(4000),
  pacoel VARCHAR2(4000),
  paddeu VARCHAR2(4000),
  padire VARCHAR2(4000),
  pafavi VARCHAR2(4000),
  pafcon VARCHAR2(4000),
  pafdes DATE,
  pafech DATE,
  pafhas DATE,
  pafnts VARCHAR2(4000),
  paiden NUMBER(12),
  paidge VARCHAR2(4000),
  panomb VARCHAR2(4000),
  paobse VARCHAR2(4000),
  papobl VARCHAR2(4000),
  paprov VARCHAR2(4000),
  patele VARCHAR2(4000),
  patfax VARCHAR2(4000),
  patipo VARCHAR2(4000),
  patsms VARCHAR2(4000),
  pauorg VARCHAR2(4000),
  pauoru VARCHAR2(4000),
  pausua VARCHAR2(4000),
  pausum VARCHAR2(4000),
  pavers VARCHAR2(4000),
  paveru VARCHAR2(4000)
);

CREATE TABLE REDNPERS (
  pecnif VARCHAR2(4000),
  pecodp VARCHAR2(4000),
  pecoel VARCHAR2(4000),
  peddeu VARCHAR2(4000),
  pedire VARCHAR2(4000),
  pefavi VARCHAR2(4000),
  pefcon VARCHAR2(4000),
  pefdes DATE,
  pefhas DATE,
  pefnts VARCHAR2(4000),
  peiden NUMBER(12),
  peidge VARCHAR2(4000),
  penomb VARCHAR2(4000),
  peobse VARCHAR2(4000),
  pepobl VARCHAR2(4000),
  peprov VARCHAR2(4000),
  petele VARCHAR2(4000),
  petfax VARCHAR2(4000),
  petsms VARCHAR2(4000),
  peuorg VARCHAR2(4000),
  peusua VARCHAR2(4000),
  pevers VARCHAR2(4000),
  PRIMARY KEY (peiden)
);

CREATE TABLE REDPROCA (
  pccarp VARCHAR2(4000),
  pcdeco VARCHAR2(4000),
  pcfdes DATE,
  pcfhas DATE,
  pcproc VARCHAR2(4000),
  PRIMARY KEY (pcproc, pccarp)
);

CREATE TABLE REDPROCE (
  psmeto VARCHAR2(4000),
  psnops VARCHAR2(4000),
  psorda NUMBER(12),
  psproc VARCHAR2(4000),
  psuorg VARCHAR2(4000),
  PRIMARY KEY (psproc)
);

CREATE TABLE REDPROTA (
  ptdesc VARCHAR2(4000),
  ptnops VARCHAR2(4000),
  ptorda NUMBER(12),
  ptproc VARCHAR2(4000),
  pttare VARCHAR2(4000),
  ptuorg VARCHAR2(4000),
  PRIMARY KEY (ptproc, pttare)
);

CREATE TABLE REDPROVI (
  prdeno VARCHAR2(4000),
  prprov VARCHAR2(4000),
  PRIMARY KEY (prprov)
);

CREATE TABLE REDREGIS (
  readmi VARCHAR2(4000),
  reapua VARCHAR2(4000),
  reasun VARCHAR2(4000),
  reavur DATE,
  recodp VARCHAR2(4000),
  recoel VARCHAR2(4000),
  recoto NUMBER(12),
  reddeu VARCHAR2(4000),
  redire VARCHAR2(4000),
  reduor VARCHAR2(4000),
  reejer VARCHAR2(4000),
  refavi VARCHAR2(4000),
  refcad DATE,
  refeco DATE,
  refecv DATE,
  refmui VARCHAR2(4000),
  refnac DATE,
  refnts VARCHAR2(4000),
  refrec VARCHAR2(4000),
  reftve VARCHAR2(4000),
  regrus VARCHAR2(4000),
  rehpot VARCHAR2(4000),
  rehsti DATE,
  reicar VARCHAR2(4000),
  reipro VARCHAR2(4000),
  rekrdc VARCHAR2(4000),
  relibr VARCHAR2(4000),
  rendni VARCHAR2(4000),
  rendoc NUMBER(12),
  renfax VARCHAR2(4000),
  renoto VARCHAR2(4000),
  renuen NUMBER(12),
  renuge NUMBER(12),
  renusa NUMBER(12),
  reobse VARCHAR2(4000),
  reobso DATE,
  reouor VARCHAR2(4000),
  repais VARCHAR2(4000),
  repobl VARCHAR2(4000),
  repres DATE,
  reprex VARCHAR2(1000000),
  rercot VARCHAR2(4000),
  rerece DATE,
  rernom VARCHAR2(4000),
  resure VARCHAR2(4000),
  retdex VARCHAR2(1000000),
  retele VARCHAR2(4000),
  retire VARCHAR2(4000),
  retran VARCHAR2(4000),
  retsms VARCHAR2(4000),
  reuoru VARCHAR2(4000),
  reusua VARCHAR2(4000),
  reusuv VARCHAR2(4000),
  revers VARCHAR2(4000),
  rexpro VARCHAR2(4000),
  rexsig VARCHAR2(4000),
  PRIMARY KEY (reapua)
);
-- Las listas de anotaciones (Registro.montaSelec) no llevan ORDER BY: salen en el orden de este
-- indice (repres >= ? and renuge >= 0), y la paginacion sigue por la ultima repres/renuge mostrada.
CREATE INDEX REDREGIS_REPRES ON REDREGIS (repres, renuge);

CREATE TABLE REDREGSE (
  reapua VARCHAR2(4000),
  rebsti VARCHAR2(1000000),
  PRIMARY KEY (reapua)
);

CREATE TABLE REDTEMAS (
  teasun VARCHAR2(4000),
  teorda NUMBER(12),
  teusua VARCHAR2(4000),
  PRIMARY KEY (teusua, teorda)
);

CREATE TABLE REDTERAC (
  tcbloq VARCHAR2(4000),
  tccnif VARCHAR2(4000),
  tccnom VARCHAR2(4000),
  tccodp VARCHAR2(4000),
  tccoel VARCHAR2(4000),
  tccoto NUMBER(12),
  tcddeu VARCHAR2(4000),
  tcdire VARCHAR2(4000),
  tcfavi VARCHAR2(4000),
  tcfcad DATE,
  tcfecv DATE,
  tcfeyh DATE,
  tcfnac DATE,
  tcfnts VARCHAR2(4000),
  tcftve VARCHAR2(4000),
  tcgrus VARCHAR2(4000),
  tcndni VARCHAR2(4000),
  tcnfax VARCHAR2(4000),
  tcnoto VARCHAR2(4000),
  tcnpai VARCHAR2(4000),
  tcnpob VARCHAR2(4000),
  tcobso DATE,
  tcpais VARCHAR2(4000),
  tcpobl VARCHAR2(4000),
  tctele VARCHAR2(4000),
  tctipo VARCHAR2(4000),
  tctsms VARCHAR2(4000),
  tcuorg VARCHAR2(4000),
  tcusua VARCHAR2(4000),
  tcusuv VARCHAR2(4000),
  tcvers VARCHAR2(4000)
);
-- La supervision de terceros (TerceroAuditoria.leePantallaSuper) pagina por tcfeyh/tccoto sin ORDER BY.
CREATE INDEX REDTERAC_TCFEYH ON REDTERAC (tcfeyh, tccoto);

CREATE TABLE REDTERCE (
  tobloq VARCHAR2(4000),
  tocodp VARCHAR2(4000),
  tocoel VARCHAR2(4000),
  tocoto NUMBER(12),
  toddeu VARCHAR2(4000),
  tofavi VARCHAR2(4000),
  tofcad DATE,
  tofecv DATE,
  tofnac DATE,
  tofnts VARCHAR2(4000),
  toftve VARCHAR2(4000),
  toidpd VARCHAR2(4000),
  tondni VARCHAR2(4000),
  tonfax VARCHAR2(4000),
  tonoto VARCHAR2(4000),
  tonpai VARCHAR2(4000),
  tonpob VARCHAR2(4000),
  toobse VARCHAR2(4000),
  toobso DATE,
  totele VARCHAR2(4000),
  totsms VARCHAR2(4000),
  tousuv VARCHAR2(4000),
  PRIMARY KEY (tocoto)
);

CREATE TABLE REDTIDOC (
  tdambi VARCHAR2(4000),
  tddexe VARCHAR2(4000),
  tddiru VARCHAR2(4000),
  tddocu VARCHAR2(4000),
  tdfdap VARCHAR2(4000),
  tdfdes DATE,
  tdfhas DATE,
  tdnotd VARCHAR2(4000),
  tdorda NUMBER(12),
  tdpexe VARCHAR2(4000),
  tdtvig VARCHAR2(4000),
  PRIMARY KEY (tddocu)
);

CREATE TABLE REDTITRA (
  trnotr VARCHAR2(4000),
  trorda NUMBER(12),
  trtran VARCHAR2(4000),
  PRIMARY KEY (trtran)
);

CREATE TABLE REDUSGRU (
  ugdocd VARCHAR2(4000),
  ugduod VARCHAR2(4000),
  ugfale VARCHAR2(4000),
  ugfilt VARCHAR2(4000),
  ugfise VARCHAR2(4000),
  ugfodd VARCHAR2(4000),
  ugfunc VARCHAR2(4000),
  uggrus VARCHAR2(4000),
  uglibd VARCHAR2(4000),
  ugmasu VARCHAR2(4000),
  ugmdua VARCHAR2(4000),
  ugmnot VARCHAR2(4000),
  ugnise VARCHAR2(4000),
  ugouod VARCHAR2(4000),
  ugpaid VARCHAR2(4000),
  ugpobd VARCHAR2(4000),
  ugprod VARCHAR2(4000),
  ugsure VARCHAR2(4000),
  ugtire VARCHAR2(4000),
  ugtrad VARCHAR2(4000),
  ugusua VARCHAR2(4000),
  PRIMARY KEY (ugusua, uggrus)
);

CREATE TABLE REDUSUAC (
  uacnif VARCHAR2(4000),
  uacnom VARCHAR2(4000),
  uafeyh DATE,
  uagrum VARCHAR2(4000),
  uagrus VARCHAR2(4000),
  uatipo VARCHAR2(4000),
  uauorg VARCHAR2(4000),
  uausua VARCHAR2(4000),
  uausum VARCHAR2(4000),
  uavers VARCHAR2(4000)
);

CREATE TABLE REDUSUAR (
  usmail VARCHAR2(4000),
  usnous VARCHAR2(4000),
  usuorg VARCHAR2(4000),
  ususua VARCHAR2(4000),
  PRIMARY KEY (ususua)
);

-- ---------------------------------------------------------------------------------------------
-- Vistas. Columnas: las que leen o filtran las sentencias del codigo sobre cada vista.
-- ---------------------------------------------------------------------------------------------

-- Autorizaciones de tipos de documento con el nombre del tipo (AutoTDocumento).
CREATE VIEW REDAUTDO_V1 AS
SELECT a.adgrus, a.addocu, a.adtipo, a.adjera, t.tdnotd
  FROM redautdo a LEFT JOIN redtidoc t ON t.tddocu = a.addocu;

-- Libros en los que el grupo tiene alguna autorizacion de registro (Libro.leePantalla).
CREATE VIEW REDAUTGE_V1 AS
SELECT DISTINCT a.augrus, l.lilibr, l.linoli, l.litire, l.lisure, l.liobde, l.liobso
  FROM redautge a JOIN redlibro l ON l.lilibr = a.aulibr;

-- Manuales autorizados al grupo (AutoManual).
CREATE VIEW REDAUTMA_V1 AS
SELECT a.amgrus, a.ammanu, a.amorda, m.madeno, m.maarch
  FROM redautma a JOIN redmanua m ON m.macodi = a.ammanu;

-- Procedimientos autorizados al grupo (AutoProcedimiento).
CREATE VIEW REDAUTPR_V1 AS
SELECT a.apgrus, a.approc, p.psnops, p.psorda
  FROM redautpr a JOIN redproce p ON p.psproc = a.approc;

-- Contactos de una unidad con el nombre del cargo (Contacto).
CREATE VIEW REDCONEO_V1 AS
SELECT c.ceuorg, c.cenoco, c.cecarg, c.cetele, c.cenfax, c.cecoin, c.cecoex, c.ceobse, g.canoca
  FROM redconeo c LEFT JOIN redcargo g ON g.cacarg = c.cecarg;

-- Codigos postales con la direccion compuesta (tipo de via + via) en cpdirc (CodigoPostal).
CREATE VIEW REDCOPOS_V1 AS
SELECT cpclav, cpprov, cppobl, cpdire, cptidi, cpdimp, cphimp, cpdpar, cphpar, cpcodi,
       TRIM(cptidi || ' ' || cpdire) cpdirc
  FROM redcopos;

-- Elementos de listas de distribucion con su nombre: letipo 'U' unidad organica de la version en
-- curso (leiden = eouorg), 'T' tercero (leiden = tocoto).
CREATE VIEW REDLIDIE_V1 AS
SELECT l.legrus, l.lenume, l.leorda, l.letipo, l.leiden, l.leacti, l.lesora,
       CASE l.letipo
         WHEN 'U' THEN (SELECT MAX(e.eonoeo) FROM redeorga e
                         WHERE e.eouorg = l.leiden AND e.eovers = (SELECT MAX(c.cgvers) FROM redconfi c))
         WHEN 'T' THEN (SELECT MAX(t.tonoto) FROM redterce t WHERE CAST(t.tocoto AS VARCHAR2(40)) = l.leiden)
       END lenomb
  FROM redlidie l;

-- Copia de trabajo de una lista de distribucion (por sesion, lesora) con el nombre de cada elemento.
CREATE VIEW REDLIDIW_V1 AS
SELECT l.lesora, l.legrus, l.lenume, l.leorda, l.letipo, l.leiden, l.leacti,
       CASE l.letipo
         WHEN 'U' THEN (SELECT MAX(e.eonoeo) FROM redeorga e
                         WHERE e.eouorg = l.leiden AND e.eovers = (SELECT MAX(c.cgvers) FROM redconfi c))
         WHEN 'T' THEN (SELECT MAX(t.tonoto) FROM redterce t WHERE CAST(t.tocoto AS VARCHAR2(40)) = l.leiden)
       END lenomb
  FROM redlidiw l;

-- Terceros con su direccion (Tercero.leePantalla). Un nombre por tercero: ntnoto = tonoto, ntprin = 'S'.
CREATE VIEW REDLISPD_V1 AS
SELECT t.tocoto, t.tonoto ntnoto, 'S' ntprin, t.tondni, t.toidpd, t.tocodp, t.totele, t.tonfax, t.tocoel,
       t.toobso, t.tobloq, t.toftve, t.tofcad, t.tofecv, t.tofnac, t.tousuv,
       p.pdidpd, p.pdpais, p.pdpobl, p.pddire
  FROM redterce t LEFT JOIN redlispd p ON p.pdidpd = t.toidpd;

-- Unidades organicas con su direccion (UOrganica, ServicioRegistro.dameEO).
CREATE VIEW REDLISPD_V2 AS
SELECT e.eovers, e.eouorg, e.eonoeo, e.eonoea, e.eouord, e.eoobde, e.eoobso, e.eoidpd, e.eocodp, e.eotele,
       e.eonfax, e.eocoin, e.eocoex, e.eohora, e.eoobse, e.eoreco,
       p.pdidpd, p.pdpais, p.pdpobl, p.pddire
  FROM redeorga e LEFT JOIN redlispd p ON p.pdidpd = e.eoidpd;

-- Anotaciones hijas de una anotacion con varios interesados, con el nombre del interesado.
CREATE VIEW REDMINTE_V1 AS
SELECT m.rmapup, m.rmapua, NVL(t.tonoto, r.renoto) tonoto
  FROM redminte m JOIN redregis r ON r.reapua = m.rmapua
       LEFT JOIN redterce t ON t.tocoto = r.recoto;

-- Procedimientos para las busquedas externas (ProcesoExt).
CREATE VIEW REDPROCE_V1 AS
SELECT psproc pxproc, psnops pxnops, psorda pxorda
  FROM redproce;

-- Anotaciones con el nombre y documento del interesado; reatra = -(dias desde la presentacion).
CREATE VIEW REDREGIS_V1 AS
SELECT r.*, NVL(t.tonoto, r.renoto) tonoto, NVL(t.tondni, r.rendni) tondni,
       CAST(-DATEDIFF('DAY', r.repres, SYSDATE) AS NUMBER(10)) reatra
  FROM redregis r LEFT JOIN redterce t ON t.tocoto = r.recoto;

-- Anotaciones pendientes de recepcion (rerece sin fecha), para el listado de atrasadas (origen 6).
CREATE VIEW REDREGIS_V2 AS
SELECT * FROM redregis_v1 WHERE rerece IS NULL;

-- Terceros (comprobaciones de bloqueo y obsolescencia, Tercero).
CREATE VIEW REDTERCE_VT AS
SELECT * FROM redterce;

-- Tipos de documento para las busquedas externas (TDocumentoExt).
CREATE VIEW REDTIDOC_V1 AS
SELECT tddocu, tdnotd, tdorda, tdfdes, tdfhas
  FROM redtidoc;

-- Grupos de un usuario con el nombre del grupo (UsuarioGrupo).
CREATE VIEW REDUSGRU_V1 AS
SELECT u.ugusua, u.uggrus, g.gunogu
  FROM redusgru u JOIN redgruus g ON g.gugrus = u.uggrus;
