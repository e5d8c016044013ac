package red;

import java.io.Serializable;

import org.sydaza.red.infra.LibGen;

/**
 * Builds Google Maps search URLs from address parts or from a full address.
 */
public class GoogleMaps implements Serializable{
	
	private static final long serialVersionUID = 8005144810049086842L;
	
	public static String SEPARADOR = ", ";

	/**
     * Devuelve la url de google maps correspondiente a la ubicación completa
     *
     * @param _Direccion		-Tipo de vía + nombre de la vía + número
     * @param _CPostal          -Código postal
     * @param _Ciudad      		-Ciudad
     * @param _Provincia	    -Provincia
     * @param _CCAA	    		-CCAA
     * @param _Pais	    		-Pais
	 * @return					-Url de google maps
     */
    public static String dameURL(String _Direccion, String _CPostal, String _Ciudad, String _Provincia, String _CCAA, String _Pais){
    	String cDireccionCompleta, cSep, cCiudad, cProvincia, cCCAA, cPais, cCPostal, cDireccion;
    	
		cSep = SEPARADOR;
		
		cDireccion = _Direccion;
		cCPostal   = _CPostal;
		cCiudad    = _Ciudad;
		cProvincia = _Provincia;
		cCCAA   = _CCAA;
		cPais   = _Pais;
		
		// Null parts become empty so they leave adjacent separators to collapse below, rather than
		// the text "null".
		if (cDireccion == null) cDireccion = "";
		if (cCPostal == null)   cCPostal   = "";
		if (cCiudad == null)    cCiudad    = "";
		if (cProvincia == null) cProvincia = "";
		if (cCCAA == null)   	cCCAA   = "";
		if (cPais == null)   	cPais = "";

		cDireccionCompleta = cDireccion + cSep + cCPostal + cSep + cCiudad + cSep + cProvincia + cSep + cCCAA + cSep + cPais;  
		// Se eliminan los separadores repetidos que dejan los datos vacíos
		while (cDireccionCompleta.indexOf(cSep + cSep) != -1)
			cDireccionCompleta = LibGen.sustiTexto(cDireccionCompleta, cSep + cSep, cSep);
		
		// Only a trailing separator is removed; when the address part is empty, the result still
		// starts with one.
		if (cDireccionCompleta.endsWith(cSep))
			cDireccionCompleta = cDireccionCompleta.substring(0, cDireccionCompleta.length() - cSep.length());
		
		return dameURL(cDireccionCompleta);
    }
	
    
    /**
     * Devuelve la url de google maps correspondiente a la ubicación completa
     *
     * @param _DireccionCompleta		-Dirección completa
	 * @return							-Url de google maps
     */
    public static String dameURL(String _DireccionCompleta){
    	String cDireccionCompleta;
		
		cDireccionCompleta = _DireccionCompleta;
		
		cDireccionCompleta = transformaGoogle(cDireccionCompleta);
		// The address is escaped first, so any &, = or ? inside it does not split the query
		// string.
		cDireccionCompleta = "https://maps.google.es/maps?f=q&hl=es&q=" + cDireccionCompleta + "&ie=UTF8&z=17&om=1&iwloc=addr";
		return cDireccionCompleta;
    }
    
    
    /**
     * Percent-encodes only the listed characters, using their UTF-8 bytes, for example "Logroño"
     * becomes "Logro%C3%B1o". Any other character passes through unchanged.
     */
    private static String transformaGoogle(String _Texto){
    	String cTexto;

		cTexto = _Texto;

		// El % se sustituye antes que el resto para no alterar las secuencias que se generan después
		cTexto = LibGen.sustiTexto(cTexto, " ", "+");
		cTexto = LibGen.sustiTexto(cTexto, "%", "%25");
		
    	cTexto = LibGen.sustiTexto(cTexto, "·", "%C2%B7");//c2b7
    	cTexto = LibGen.sustiTexto(cTexto, "$", "%24");
    	cTexto = LibGen.sustiTexto(cTexto, "&", "%26");
    	cTexto = LibGen.sustiTexto(cTexto, "=", "%3D");
    	cTexto = LibGen.sustiTexto(cTexto, "?", "%3F");
    	cTexto = LibGen.sustiTexto(cTexto, "¿", "%C2%BF");
    	cTexto = LibGen.sustiTexto(cTexto, "'", "%27");
    	cTexto = LibGen.sustiTexto(cTexto, "¡", "%C2%A1");
    	// Vocales acentuadas con acento agudo
    	cTexto = LibGen.sustiTexto(cTexto, "á", "%C3%A1");
    	cTexto = LibGen.sustiTexto(cTexto, "é", "%C3%A9");
    	cTexto = LibGen.sustiTexto(cTexto, "í", "%C3%AD");
    	cTexto = LibGen.sustiTexto(cTexto, "ó", "%C3%B3");
    	cTexto = LibGen.sustiTexto(cTexto, "ú", "%C3%BA");
    	cTexto = LibGen.sustiTexto(cTexto, "Á", "%C3%81");
    	cTexto = LibGen.sustiTexto(cTexto, "É", "%C3%89");
    	cTexto = LibGen.sustiTexto(cTexto, "Í", "%C3%8D");
    	cTexto = LibGen.sustiTexto(cTexto, "Ó", "%C3%93");
    	cTexto = LibGen.sustiTexto(cTexto, "Ú", "%C3%9A");
    	// Vocales acentuadas con acento grave
    	cTexto = LibGen.sustiTexto(cTexto, "à", "%C3%A0");
    	cTexto = LibGen.sustiTexto(cTexto, "è", "%C3%A8");
    	cTexto = LibGen.sustiTexto(cTexto, "ì", "%C3%AC");
    	cTexto = LibGen.sustiTexto(cTexto, "ò", "%C3%B2");
    	cTexto = LibGen.sustiTexto(cTexto, "ù", "%C3%B9");
    	cTexto = LibGen.sustiTexto(cTexto, "À", "%C3%80");
    	cTexto = LibGen.sustiTexto(cTexto, "È", "%C3%88");
    	cTexto = LibGen.sustiTexto(cTexto, "Ì", "%C3%8C");
    	cTexto = LibGen.sustiTexto(cTexto, "Ò", "%C3%92");
    	cTexto = LibGen.sustiTexto(cTexto, "Ù", "%C3%99");
    	// Vocales acentuadas con diéresis
    	cTexto = LibGen.sustiTexto(cTexto, "ä", "%C3%A4");
    	cTexto = LibGen.sustiTexto(cTexto, "ë", "%C3%AB");
    	cTexto = LibGen.sustiTexto(cTexto, "ï", "%C3%AF");
    	cTexto = LibGen.sustiTexto(cTexto, "ö", "%C3%B6");
    	cTexto = LibGen.sustiTexto(cTexto, "ü", "%C3%BC");
    	cTexto = LibGen.sustiTexto(cTexto, "Ä", "%C3%84");
    	cTexto = LibGen.sustiTexto(cTexto, "Ë", "%C3%8B");
    	cTexto = LibGen.sustiTexto(cTexto, "Ï", "%C3%8F");
    	cTexto = LibGen.sustiTexto(cTexto, "Ö", "%C3%96");
    	cTexto = LibGen.sustiTexto(cTexto, "Ü", "%C3%9C");
    	// Vocales acentuadas con "acento circunflejo"
    	cTexto = LibGen.sustiTexto(cTexto, "â", "%C3%A2");
    	cTexto = LibGen.sustiTexto(cTexto, "ê", "%C3%AA");
    	cTexto = LibGen.sustiTexto(cTexto, "î", "%C3%AE");
    	cTexto = LibGen.sustiTexto(cTexto, "ô", "%C3%B4");
    	cTexto = LibGen.sustiTexto(cTexto, "û", "%C3%BB");
    	cTexto = LibGen.sustiTexto(cTexto, "Â", "%C3%82");
    	cTexto = LibGen.sustiTexto(cTexto, "Ê", "%C3%8A");
    	cTexto = LibGen.sustiTexto(cTexto, "Î", "%C3%8E");
    	cTexto = LibGen.sustiTexto(cTexto, "Ô", "%C3%94");
    	cTexto = LibGen.sustiTexto(cTexto, "Û", "%C3%9B");
    	// Eñes
    	cTexto = LibGen.sustiTexto(cTexto, "ñ", "%C3%B1");
    	cTexto = LibGen.sustiTexto(cTexto, "Ñ", "%C3%91");
    	// c trencada
    	cTexto = LibGen.sustiTexto(cTexto, "ç", "%C3%A7");
    	cTexto = LibGen.sustiTexto(cTexto, "Ç", "%C3%87");
    	// Ordinales º y ª
    	cTexto = LibGen.sustiTexto(cTexto, "º", "%C2%BA");
    	cTexto = LibGen.sustiTexto(cTexto, "ª", "%C2%AA");
    	
		return cTexto;
    }

}
