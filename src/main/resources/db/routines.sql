-- Rutinas almacenadas de la base de datos (sustituto de Oracle en H2): funciones de Oracle que H2 no tiene
-- y los procedimientos, funciones y paquetes PL/SQL que llama la aplicación, escritos en Java
-- (stubs/standin/oracle/Funciones.java y Rutinas.java). Los paquetes son esquemas de H2.
-- Las rutinas con parámetros OUT (LOCK_REDCONFI_RE, LOCK_REDLIBRO_RE, SELECT_REDTERCE5/6/7, ...) no llevan
-- alias: las ejecuta el bloque PL/SQL del driver (standin.oracle.Bloque).

-- --- funciones de Oracle ---
CREATE ALIAS NLSSORT DETERMINISTIC FOR "standin.oracle.Funciones.nlssort";
CREATE ALIAS ORA_TRANSLATE DETERMINISTIC FOR "standin.oracle.Funciones.oraTranslate";
CREATE ALIAS ORA_TO_DATE DETERMINISTIC FOR "standin.oracle.Funciones.oraToDate";
CREATE ALIAS CAR_NUM DETERMINISTIC FOR "standin.oracle.Funciones.carNum";

-- --- paquetes ---
CREATE SCHEMA NORMALIZAR;
CREATE ALIAS NORMALIZAR.ASUNTO DETERMINISTIC FOR "standin.oracle.Funciones.asunto";
CREATE SCHEMA RED_VALID;
CREATE ALIAS RED_VALID.CIFNIF DETERMINISTIC FOR "standin.oracle.Funciones.cifnif";
CREATE SCHEMA RED_CONVERTIR;
CREATE ALIAS RED_CONVERTIR.CON_FORMATO DETERMINISTIC FOR "standin.oracle.Funciones.conFormato";
CREATE ALIAS RED_CONVERTIR.SIN_FORMATO DETERMINISTIC FOR "standin.oracle.Funciones.sinFormato";

-- --- procedimientos y funciones ---
CREATE ALIAS INSERT_REDNOTAS FOR "standin.oracle.Rutinas.insertRednotas";
CREATE ALIAS INSERT_REDTEMAS FOR "standin.oracle.Rutinas.insertRedtemas";
CREATE ALIAS UPDATE_REDTERCE_PD FOR "standin.oracle.Rutinas.updateRedtercePd";
CREATE ALIAS UPDATE_REDEORGA_PD FOR "standin.oracle.Rutinas.updateRedeorgaPd";
CREATE ALIAS LOCK_REDTERCE_PD FOR "standin.oracle.Rutinas.lockRedtercePd";
CREATE ALIAS LOCK_REDEORGA_PD FOR "standin.oracle.Rutinas.lockRedeorgaPd";
CREATE ALIAS MAX_REDLISPD FOR "standin.oracle.Rutinas.maxRedlispd";
CREATE ALIAS UPDATE_REDLIBRO FOR "standin.oracle.Rutinas.updateRedlibro";
CREATE ALIAS MAX_REDLIDIS FOR "standin.oracle.Rutinas.maxRedlidis";
CREATE ALIAS MAX_REDLIDIE FOR "standin.oracle.Rutinas.maxRedlidie";
CREATE ALIAS UPDATE_REDCONFI_RE FOR "standin.oracle.Rutinas.updateRedconfiRe";
CREATE ALIAS UPDATE_REDLIBRO_RE FOR "standin.oracle.Rutinas.updateRedlibroRe";
CREATE ALIAS SELECT_REDTERAC2 FOR "standin.oracle.Rutinas.selectRedterac2";
CREATE ALIAS UPDATE_REDACTUA FOR "standin.oracle.Rutinas.updateRedactua";
CREATE ALIAS UPDATE_REDTIDOC FOR "standin.oracle.Rutinas.updateRedtidoc";
CREATE ALIAS UNIR_TERCEROS FOR "standin.oracle.Rutinas.unirTerceros";
CREATE ALIAS LOCK_UNIR_TERCEROS FOR "standin.oracle.Rutinas.lockUnirTerceros";
CREATE ALIAS DELETE_REDEORGA FOR "standin.oracle.Rutinas.deleteRedeorga";
CREATE ALIAS LOCK_REDEORGA3 FOR "standin.oracle.Rutinas.lockRedeorga3";
CREATE ALIAS DELETE_REDUSUAR FOR "standin.oracle.Rutinas.deleteRedusuar";
CREATE ALIAS SELECT_REDAUTIG3 FOR "standin.oracle.Rutinas.selectRedautig3";
CREATE ALIAS SELECT_REDAUTIG2 FOR "standin.oracle.Rutinas.selectRedautig2";
CREATE ALIAS SELECT_REDAUTGE2_G FOR "standin.oracle.Rutinas.selectRedautge2G";
CREATE ALIAS SELECT_REDAUTGE3_G FOR "standin.oracle.Rutinas.selectRedautge3G";
CREATE ALIAS SELECT_REDAUTGE3_G2 FOR "standin.oracle.Rutinas.selectRedautge3G2";
CREATE ALIAS SELECT_REDAUTGE5_G FOR "standin.oracle.Rutinas.selectRedautge5G";
CREATE ALIAS SELECT_REDTERCE4 FOR "standin.oracle.Rutinas.selectRedterce4";
