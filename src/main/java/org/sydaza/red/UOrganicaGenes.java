package org.sydaza.red;

import java.io.Serializable;
import java.util.ArrayList;

import org.sydaza.genes.servicios.ClienteServicioGenes;
import org.sydaza.genes.servicios.datos.Pagina;
import org.sydaza.genes.servicios.datos.Unidad;
import org.sydaza.genes.servicios.filtros.FiltroUnidad;
import org.sydaza.genes.servicios.respuesta.RespuestaUnidad;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.MensajeException;

/**
 * <p><b>UOrganicaGenes.java</b></p>
 *
 * <p>Consulta las unidades organicas del servicio GENES. </p>
 */
public class UOrganicaGenes implements Serializable {

	/** Id de serializacion */
	private static final long serialVersionUID = 5428620557833770274L;
	/** Array de Unidad */
	private Unidad[] unidades;

	/** Atributo personalizado de Genes */
	public static final String atributo_ORGANO_COMPETENTE = "ORGC";

	/** Atributo personalizado de Genes */
	public static final String atributo_ORGANO_GESTOR = "ORGG";

	/** Atributo personalizado de Genes */
	public static final String atributo_SIGNIFICATIVA = "SIGN";

	/**
	 * Lee los datos de una unidad GENES especificada
	 * @param _idGen Identificador de la unidad
	 * @param miEntorno Entorno
	 * @return lResul true o false
	 */
	public boolean leeDatos(String _idGen, RedEntorno miEntorno) {
		// With all three flags false, no attribute filter is sent.
		return this.leeDatos ( _idGen, miEntorno, false, false, false );
	}

	/**
	 * Lee los datos de una unidad GENES especificada
	 * @param _idGen Identificador de la unidad
	 * @param miEntorno Entorno
	 * @param lSignificativa Atributo personalizado
	 * @param lCompetente Atributo personalizado
	 * @param lGestor Atributo personalizado
	 * @return lResul true o false
	 */
	public boolean leeDatos ( String _idGen, RedEntorno miEntorno, boolean lSignificativa, boolean lCompetente, boolean lGestor ) {

		FiltroUnidad miFiltroUnidad = new FiltroUnidad();
		// Each property falls back to "" when it is absent, so the request is still sent with
		// empty filter values.
		String cSistemaGENES = UtilJava.damePropiedad(miEntorno.getSist(), "GENES.sistema", "" );
		miFiltroUnidad.setIdestructura( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idEstructura", "" ) );
		miFiltroUnidad.setTipoversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.tipoVersion", "" ) );
		miFiltroUnidad.setIdversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idVersion", "" ) );
		ArrayList<String> oAtributos = new ArrayList<String>();
		if ( lSignificativa ) {
			oAtributos.add(UOrganicaGenes.atributo_SIGNIFICATIVA);
		}
		if ( lCompetente ) {
			oAtributos.add(UOrganicaGenes.atributo_ORGANO_COMPETENTE);
		}
		if ( lGestor ) {
			oAtributos.add(UOrganicaGenes.atributo_ORGANO_GESTOR);
		}
		// The parent attribute filter is set only when at least one flag is true. The order is
		// always SIGN, ORGC, ORGG.
		if ( oAtributos.size() > 0 ) {
			String[] aAtributos = oAtributos.toArray( new String[]{} );
			miFiltroUnidad.setAtributosPadres(aAtributos);
		}

		return this.leeDatos( _idGen, cSistemaGENES, miFiltroUnidad );
	}

	/**
	 * Lee los datos de una unidad GENES especificada
	 * @param _idGen Identificador de la unidad
	 * @param _sistemaGENES Sistema
	 * @param miFiltroUnidad Filtro
	 * @return lResul true o false
	 */
	public boolean leeDatos( String _idGen, String _sistemaGENES, FiltroUnidad miFiltroUnidad ) {
		boolean lResul = false;
		// unidades is reset so a failed call never leaves units from an earlier read. Callers must
		// be ready for null.
		this.unidades  = null;
		String[] desde = new String[1];
		Pagina miPag = null;

		desde[0] = "";
		// A single request is made with this Pagina, and no further pages are fetched.
		miPag = new Pagina( desde, 50 );
		// Conexion con Genes
		try {
			ClienteServicioGenes miCliGen = new ClienteServicioGenes();

			// The identifier is written into the filter object passed in by the caller, so that
			// object is changed by this call.
			miFiltroUnidad.setIdelemento( _idGen );
			RespuestaUnidad miResUnidad =  null;
			miResUnidad = miCliGen.dameUnidades( _sistemaGENES, miPag, miFiltroUnidad);
			// Exceptions reported by the service are joined into one text and thrown only to be
			// caught below. The method then returns false and unidades stays null. Only
			// MensajeException is caught here, and any other exception reaches the caller.
			if ( miResUnidad.getExcepciones().length != 0 ) {
				String cTexto = "";

				for (int j=0; j< miResUnidad.getExcepciones().length; j++) {
					cTexto += miResUnidad.getExcepciones()[j];
				}
				throw new MensajeException( cTexto );
			}
			this.unidades = miResUnidad.getUnidades();
			lResul = true;
		} catch (MensajeException e) {
			lResul = false;
		} 
		return lResul;
	}

	/**
	 * Lee los datos de una unidad GENES por su codigo
	 * @param _idCod Codigo de la unidad
	 * @param miEntorno Entorno
	 * @return lResul true o false
	 */
	public boolean leeDatosCodigo( String _idCod, RedEntorno miEntorno ) {
		FiltroUnidad miFiltroUnidad = new FiltroUnidad();
		String cSistemaGENES =  UtilJava.damePropiedad(miEntorno.getSist(), "GENES.sistema", "" );
		miFiltroUnidad.setIdestructura( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idEstructura", "" ) );
		miFiltroUnidad.setTipoversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.tipoVersion", "" ) );
		miFiltroUnidad.setIdversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idVersion", "" ) );

		boolean lResul = false;
		this.unidades  = null;
		String[] desde = new String[1];
		Pagina miPag = null;

		desde[0] = "";
		miPag = new Pagina( desde, 50 );
		// Conexion con Genes
		try {
			ClienteServicioGenes miCliGen = new ClienteServicioGenes();

			miFiltroUnidad.setCodigounidad( _idCod );
			RespuestaUnidad miResUnidad =  null;

			miResUnidad = miCliGen.dameUnidades( cSistemaGENES, miPag, miFiltroUnidad);
			if ( miResUnidad.getExcepciones().length != 0 ) {
				String cTexto = "";

				for (int j=0; j< miResUnidad.getExcepciones().length; j++) {
					cTexto += miResUnidad.getExcepciones()[j];
				}
				throw new MensajeException ( cTexto );
			}
			this.unidades = miResUnidad.getUnidades();
			lResul = true;
		} catch (MensajeException e) {
			lResul = false;
		} 
		return lResul;
	}

	/**
	 * Obtener unidades
	 * @return Array con las unidades
	 */
	public Unidad[] getUnidades() {
		return unidades;
	}

	/**
	 * Lee arbol Unidades
	 * @param miEntorno Entorno
	 * @param cFiltro Filtro
	 * @param oCnx Database
	 * @return lResul true o false
	 */
	public boolean leePantallaArbol( RedEntorno miEntorno, String cFiltro, Conexion oCnx ) {
		boolean lResul = false;
		this.unidades  = null;
		// Unlike leeDatos and leeDatosCodigo, this uses the default Pagina.
		Pagina miPag   = new Pagina();

		FiltroUnidad miFiltroUnidad = new FiltroUnidad();
		String cSistemaGENES = UtilJava.damePropiedad( miEntorno.getSist(), "GENES.sistema", "" );
		miFiltroUnidad.setIdestructura( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idEstructura", "" ) );
		miFiltroUnidad.setTipoversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.tipoVersion", "" ) );
		miFiltroUnidad.setIdversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idVersion", "" ) );
		// Conexion con Genes
		try {
			ClienteServicioGenes miCliGen = new ClienteServicioGenes();

			// The literal prefixes are part of the filter values sent to GENES and must be kept as
			// they stand.
			miFiltroUnidad.setIdelementopadre("ARBOL|RAIZ");
			miFiltroUnidad.setDenominacion("C|" + cFiltro );
			RespuestaUnidad miResUnidad =  null;
			miResUnidad = miCliGen.dameUnidades( cSistemaGENES, miPag, miFiltroUnidad);
			if ( miResUnidad.getExcepciones().length != 0 ) {
				String cTexto = "";

				for (int j=0; j< miResUnidad.getExcepciones().length; j++) {
					cTexto += miResUnidad.getExcepciones()[j];
				}
				throw new MensajeException( cTexto );
			}
			this.unidades = miResUnidad.getUnidades();
			lResul = true;
		} catch ( MensajeException e ) {
			lResul = false;
		} 
		return lResul;
	}

	/**
	 * Lee arbol Unidades
	 * @param miEntorno Entorno
	 * @param cId Identificador
	 * @param oCnx Database
	 * @return lResul true o false
	 */
	public boolean leePantallaArbolUnidad( RedEntorno miEntorno, String cId, Conexion oCnx )  {
		boolean lResul = false;
		this.unidades  = null;
		Pagina miPag   = new Pagina();

		FiltroUnidad miFiltroUnidad = new FiltroUnidad();
		String cSistemaGENES = UtilJava.damePropiedad(miEntorno.getSist(), "GENES.sistema", "" );
		miFiltroUnidad.setIdestructura( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idEstructura", "" ) );
		miFiltroUnidad.setTipoversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.tipoVersion", "" ) );
		miFiltroUnidad.setIdversion( UtilJava.damePropiedad(miEntorno.getSist(), "GENES.idVersion", "" ) );
		// Conexion con Genes
		try {
			ClienteServicioGenes miCliGen = new ClienteServicioGenes();

			// Here cId is used as the child element of the tree. dameUnidad relies on this call
			// for its fallback search.
			miFiltroUnidad.setIdelementohijo( "ARBOL|" + cId );
			RespuestaUnidad miResUnidad =  null;
			miResUnidad = miCliGen.dameUnidades( cSistemaGENES, miPag, miFiltroUnidad);
			if ( miResUnidad.getExcepciones().length != 0 ) {
				String cTexto = "";

 				for (int j=0; j< miResUnidad.getExcepciones().length; j++) {
					cTexto += miResUnidad.getExcepciones()[j];
				}
				throw new MensajeException( cTexto );
			}
			this.unidades = miResUnidad.getUnidades();
			lResul = true;
		} catch ( MensajeException e ) {
			lResul = false;
		} 
		return lResul;
	}


}
