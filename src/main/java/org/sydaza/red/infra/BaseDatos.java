package org.sydaza.red.infra;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 *&lt;PRE>
 *metodos:
 *     - cargaPantallaDatos: Metodo para cargar en un vector la pantalla actual, y en una matriz
 *                           los registros de la pantalla.
 *&lt;/PRE>
 */
public class BaseDatos implements Serializable {

  private static final long serialVersionUID = 6573345243637924459L;

  /**
   * M&eacute;todo cargaPantallaDatos para cargar en un vector la pantalla actual y en una matriz los
   * registros de la pantalla.
   *
   * @param oPstm PreparedStatement con la consulta sql a ejecutar.
   * @param vPan Vector con las filas key de la pantalla.
   * @param nRegsPan N&uacute;mero de registros que forman una pantalla.
   * @param nPantalla Numero de pantalla
   * @param nMasCampos N&uacute;mero de columnas a a&ntilde;adir en la matriz de datos.
   * @return DatosPan  Objecto de la clase DatosPan que contiene el objecto String[][]
   *                    con los datos de la pantalla, un vector con las filas
   *                    key de la pantalla y un boolean que indica si hay m&aacute;s registros.
   * @throws SQLException
   */
  public static DatosPan cargaPantallaDatos(PreparedStatement oPstm, Vector<String[]> vPan,
                         int nRegsPan, int nPantalla, int nMasCampos)
      throws SQLException {
    //*---------*/
    // Variables internas.
    //*---------*/
    DatosPan oDatosPan = new DatosPan();
    // The fetch size asks for one row more than a screen, so the extra next() that sets hayMasReg
    // usually needs no second round trip. It is capped at 50: nRegsPan 20 gives 21, nRegsPan 100
    // gives 50.
    oPstm.setFetchSize((nRegsPan>=50 ?50: nRegsPan+1));
    ResultSet oRset = oPstm.executeQuery();

    int nCodSize = vPan.size();
    try {
      // En el caso de que se vaya a las primeras paginas se posiciona en la primera pagina
      if (nPantalla<1) nPantalla=1;

      // Cuts vPan back to its first nPantalla-1 key rows. It always removes the same index because
      // later elements shift down. With size 5 and nPantalla 3, three rows go and two stay. With
      // nPantalla at or past the size, nothing is removed.
      for (int nI=(nPantalla-1); nI<nCodSize; nI++) {
        vPan.removeElementAt(nPantalla-1);
      }

      //*---------*/
      // Numero de campos a devolver.
      //*---------*/
      int nCampos = oRset.getMetaData().getColumnCount();

      // Sized for a full screen. The nMasCampos extra columns are never filled here and stay null
      // for the caller.
      String[][] aDatosAux = new String[nRegsPan][nCampos+nMasCampos];
      int nRegistros = 0;
      //*---------*/
      // Se carga la matriz del Vector de busqueda.
      //*---------*/
      Object oAux;
      for(int nI=0; nI<nRegsPan; nI++) {
        if (!oRset.next())
          break;
        nRegistros++;
        for(int nCampo=0; nCampo<nCampos; nCampo++) {
          oAux = oRset.getString(nCampo+1);
          // A SQL NULL becomes "", so read columns are never null.
          aDatosAux[nI][nCampo] = (oAux==null ? "" : oAux.toString());
        }
      }
      // Trimmed to the rows actually read. The rows are the same arrays as in aDatosAux, not
      // copies.
      String[][] aDatosPan = new String[nRegistros][nCampos+nMasCampos];

      for(int nI=0;nI<nRegistros;nI++)
        aDatosPan[nI]=aDatosAux[nI];

      //*----- Se añade el final de pantalla-----*/
      if (nRegistros>0) vPan.addElement(aDatosPan[nRegistros-1]);
      //*---------*/
      // Se a&ntilde;ade el objecto Vector con los key's y objecto con Datos a DatosPan.
      //*---------*/
      oDatosPan.setVPan(vPan);
      // Before this, the last row read was appended to vPan as this screen's key row, so vPan ends
      // with at most nPantalla entries. The next() below reads one row past the screen only to
      // report whether more exist.
      oDatosPan.setADatos(aDatosPan);
      //*---------*/
      // Se racupera el caso de haya mas datos o no haya registros o no.
      //*---------*/
      oDatosPan.setHayMasReg(oRset.next());
      return oDatosPan;
    }
    catch (SQLException oSqlE) {
      throw oSqlE;
    }
    //*-----------------*
     // Se cierran el resulset.
    //*-----------------*/
    finally {
      // Closing errors are swallowed so they cannot replace the result or the SQLException already
      // thrown. oPstm is left open for the caller.
      try { if(oRset!= null) oRset.close(); } catch (SQLException e) {}
    }
  } // Fin de cargaPantallaDatos.
} // Fin del la clase BaseDatos.
