/*
 * Exposes registry operations as a web service: creating entries with their attached files,
 * validating an entry without saving it, rewriting or re-documenting an existing entry, querying
 * by key or by number, producing receipts, and reaching the electronic notification service (NOE)
 * for notifications, subscriptions and persons. Public methods first open a Conexion with conecta,
 * then build a RedEntorno from the system's properties file and the caller's user and group, and
 * only then run defaulting, trimming and validation before any database work. Problems go into the
 * shared oError list and error flag, or into an ErrorAviso that pasarErrores merges later. A
 * MensajeException carrying "ER_AV" is the jump to the rollback handler, the finally blocks close
 * any connection that was opened, and most methods finish by copying the gathered messages into
 * the reply with ponErrores.
 */
package red.servicios;

import Telneno.Recursos.Transferencias.TransferenciasFTP;
import Telneno.test.WS.Servicio;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;
import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.Attachments;
import org.sydaza.agencia.recursos.configuraciones.Configuracion;
import org.sydaza.agencia.recursos.configuraciones.GestorConfiguraciones;
import org.sydaza.agencia.tipos.Numero;
import org.sydaza.agencia.util.Cadenas;
import org.sydaza.noe.servicios.RespuestaConsulta;
import org.sydaza.noe.servicios.RespuestaConsultaSuscripcion;
import org.sydaza.red.Grupo;
import org.sydaza.red.Libro;
import org.sydaza.red.Notificacion;
import org.sydaza.red.NotificacionCuenta;
import org.sydaza.red.NotificacionNOE;
import org.sydaza.red.RedConfiguracion;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.RegistroAcuse;
import org.sydaza.red.RegistroMultiple;
import org.sydaza.red.Suscripcion;
import org.sydaza.red.SuscripcionCuenta;
import org.sydaza.red.UOrganica2Genes;
import org.sydaza.red.UOrganica;
import org.sydaza.red.Usuario;
import org.sydaza.red.UsuarioGrupo;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;
import org.sydaza.red.infra.Oracle;


/*
 * El servicio de registro de la RED
 */
public class ServicioRegistro implements Servicio, Serializable
{	
 /* DESCRIPCION DE VARIABLES GLOBALES
	 * @serialField  literales ResourceBundle   directorio de mensajes
  * @serialField  oError Vector<String>      mensajes de error
  * @serialField  error boolean               indica si ha habido algún error
  */  
  private static final long serialVersionUID = 1730167432830005326L;

	/**
	 * Messages gathered while a call runs. ponError appends them, pasarErrores adds those held in
	 * an ErrorAviso, and the ponErrores variants copy them in insertion order into the reply's
	 * excepciones array.
	 */
	private Vector<String> oError = new Vector<String>();
  /**
   * Raised by ponError together with each message. The public methods read it through isError
   * after each preparatory step and stop at the first step that set it.
   */
  private boolean error = false;
  /**
   * Message bundle for the working locale, assigned by cargaEntorno. Methods look up message keys
   * here only after cargaEntorno has run; conecta uses a default-locale bundle of its own.
   */
  private ResourceBundle literales;

	/**
	 * Returns the server clock in milliseconds, which gives callers a cheap way to check that the
	 * service answers without opening a connection.
	 */
	public long test()
  {
    return System.currentTimeMillis();
  }

  void setError(boolean b)
  {
    error = b;
  }
  
  /**
   * Inside this class only ponError writes the flag, always with true, so once raised it stays
   * raised for the remaining steps of the call.
   */
  boolean isError()
  {
    return error;
  }

  /**
   * Records one message and raises the flag, so the next isError check in the calling method
   * abandons the operation and heads for rollback or the reply.
   */
  private void ponError(String error)
  {
    oError.add(error);
    setError(true);
  }

  /**
   * Closes the given streams, ignoring nulls and close failures.
   */
  private void cerrarFlujos(InputStream is, FileOutputStream os)
  {
    // Each close has its own try so that a failure closing the input stream still lets the output
    // stream be closed.
    try { if (is != null) is.close(); } catch (IOException e) { }
    try { if (os != null) os.close(); } catch (IOException e) { }
  }

  /**
 	  * Crea una anotación con varios documentos adjuntos
 	  * @param cSist sistema
 	  * @param oAnota anotación a registrar
 	  * @return un objeto anotación
 	  */
  public Anotacion registrar(String cSist, Anotacion oAnota)
  {
    RedEntorno miEntorno;
    Registro oReg;
		// Collects messages from the business objects (third party, registro, attachments,
		// notification). They reach oError only through pasarErrores at the end, after the
		// transaction has been committed or rolled back.
		ErrorAviso oEr_Av = new ErrorAviso();
    // Declared outside the try so that the catch can roll back and the finally can close whatever
    // conecta returned, even a connection opened before a later failure.
    Conexion oCnx=null;

    try
    {
      try
			{
				// conecta records problems with ponError instead of throwing, so the isError check
				// that follows decides whether to go on.
				oCnx=conecta(cSist);
				
				// The exception carries no message of its own; it only jumps to the rollback
				// handler, since the messages are already in oError.
				if (isError()) throw new MensajeException("ER_AV");

				// Loads properties, the message bundle, user and group, and also sets the
				// literales field that every later lookup in this call uses.
				miEntorno=cargaEntorno(cSist,oAnota,oCnx);

				if (isError()) throw new MensajeException("ER_AV");
				
				// GENES identifiers are converted into unit codes before defecto runs. Once
				// defecto had filled an empty unit code with a group default,
				// convierteGenesRegistro would take it for an explicit code and reject the GENES
				// identifier with w000195.
				if ("S".equals(miEntorno.getConGENES()))
				{
					convierteGenesRegistro(oAnota,miEntorno,oCnx);
					if (isError()) throw new MensajeException("ER_AV");
				}

				// Fills unset book, type, subtype, units, transfer and procedure from the group,
				// overwrites revers with the configured version, and derives the year reejer from
				// the presentation date or from today.
				defecto(oAnota,miEntorno,oCnx);

				if (isError()) throw new MensajeException("ER_AV");

				// Trims, upper-cases and truncates the fields to their column widths and checks
				// number and date formats, so valida sees normalized values; for example a type
				// sent as " entrada" reaches it as "E".
				validaTamano(oAnota,miEntorno,oCnx);

				if (isError()) throw new MensajeException("ER_AV");

				// Checks required fields and identity documents for each type. It may rewrite
				// reodni, reddni or rerdni through dniConLetra, and it clears the third-party data
				// for internal types.
				valida(oAnota,miEntorno,oCnx);

				if (isError()) throw new MensajeException("ER_AV");

	  		// After validaTamano and valida both parts are single upper-case letters, so the type
	  		// is one of "EE", "EI", "SE" or "SI".
	  		String cTipoAnota=oAnota.getRetire()+oAnota.getResure();

        // Gestionar el tercero.
		    if (cTipoAnota.equals("EE") || cTipoAnota.equals("SE"))
			  {
          // Only EE and SE entries carry a third party. It is searched by document and then
          // created or updated, and its code ends up in recoto for the Registro built below.
          gestionarTercero(oAnota,miEntorno,oCnx,oEr_Av);

					// The representative is handled only when a document was supplied for it; its
					// code ends up in rercot.
					if (!"".equals(oAnota.getRerdni()))
					{
						gestionarRepresentante(oAnota,miEntorno,oCnx,oEr_Av);
					}
				}
				
				// Instanciar el registro (Crea el BO)
			  oReg= new Registro(oAnota.getRevers(),
							oAnota.getRelibr(),
							oAnota.getRetire(),
							oAnota.getResure(),
							oAnota.getRepres(),
							oAnota.getRepresD(),
							oAnota.getRepresH(),
							oAnota.getReejer(),
							"",
							oAnota.getRendoc(),
							oAnota.getReasun(),
							oAnota.getRegrus(),
							oAnota.getReouor(),
							oAnota.getReduor(),
							oAnota.getRecoto(),
							oAnota.getReodni(),
							oAnota.getRenoto(),
							oAnota.getReddni(),
							oAnota.getRenoto(),
							oAnota.getRetran(),
							oAnota.getReobse(),
							oAnota.getRefrec(),
							oAnota.getRefeco(),
							oAnota.getReipro(),
							oAnota.getExpediente(),
							oAnota.getProcedimiento(),
							oAnota.getSignatura(),
							oAnota.getRercot(),
							oAnota.getRerdni(),
							oAnota.getRernom(),
							"",
							oAnota.getRehpot(),
							oAnota.getReprex(),
							oAnota.getRetdex(),
							oAnota.getRekrdc(),
							oAnota.getNotificacionElectronica(),
							miEntorno.getLocale());

			  // Inserts the entry through the shared connection. Nothing becomes permanent until
			  // the commit at the end of this try, so every later failure also undoes this insert.
			  oReg.insertarClase("", "A", 0, miEntorno, oCnx, oEr_Av);
        
				// Rellenamos la anotación con los datos que se han generado en BBDD
				oAnota.setRenuen(oReg.getRenuen());
				// The entry and exit numbers, key and general number produced by the insert are
				// copied back to the caller; reapua in particular names the folder that receives
				// the attached files below.
				oAnota.setRenusa(oReg.getRenusa());
				oAnota.setReapua(oReg.getReapua());
				oAnota.setRenuge(oReg.getRenuge());
				oAnota.setRendoc(oReg.getRendoc());

				// Rellenar la información que no se devuelve
				oAnota.setLinoli(Libro.getLinoli(oAnota.getRelibr(),literales,oCnx));
				
				// Unit names are looked up only when a code is set. codigoConsejeriaOrigen is the
				// first cgraiz characters of the unit code, so with cgraiz 2 the unit "0301"
				// yields "03", and a code no longer than cgraiz is used whole.
				if (!"".equals(oReg.getReouor()))
				{
					oAnota.setEonoeoo(UOrganica.getEonoeo(oAnota.getRevers(),oAnota.getReouor(),literales,oCnx));
					
					// Rellenar el código de consejería
					oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor());
					if (oAnota.getReouor().length()>miEntorno.getCgraiz())
					{
						oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor().substring(0,miEntorno.getCgraiz()));
					}
					
					// Rellenar el nombre de consejería de origen
					oAnota.setNombreConsejeriaOrigen(UOrganica.getEonoeo(oAnota.getRevers(),oAnota.getCodigoConsejeriaOrigen(),literales,oCnx));
				}

				// Same derivation for the destination unit: its name, then its first cgraiz
				// characters as the consejería code and that code's name.
				if (!"".equals(oReg.getReduor()))
				{
					oAnota.setEonoeod(UOrganica.getEonoeo(oAnota.getRevers(),oAnota.getReduor(),literales,oCnx));
					
					// Rellenar el código de consejería destino
					oAnota.setCodigoConsejeriaDestino(oAnota.getReduor());
					
					if (oAnota.getReduor().length()>miEntorno.getCgraiz())
					{
						oAnota.setCodigoConsejeriaDestino(oAnota.getReduor().substring(0,miEntorno.getCgraiz()));
					}
					
					// Rellenar el nombre de consejería destino
					oAnota.setNombreConsejeriaDestino(UOrganica.getEonoeo(oAnota.getRevers(),oAnota.getCodigoConsejeriaDestino(),literales,oCnx));
				}


				// Rellenar los datos que no se tienen
				oAnota.setRepres(oReg.getRepres());
				oAnota.setRehsti(oReg.getRehsti());

				// Gestionar los documentos adjuntos

				org.sydaza.red.DocumentacionAdj oDocAdj;
        // Holds one inserted row per attachment description and is handed to the notification
        // below; it stays null when the request brought no descriptions.
        org.sydaza.red.DocumentacionAdj[] aDocAdj = null;

				if (oAnota.getDocAdj()!=null)
				{
          // nomFic only supplies how many files came with the request; zero means the descriptions
          // are saved without any file content.
          int numFic = (oAnota.getNomFic()==null?0:oAnota.getNomFic().length);
          InputStream is = null;
          FileOutputStream os = null;
          // Stays empty unless files are expected and the storage mode is FTP, so that the count
          // check and the indexing below work on what was actually read.
          AttachmentPart[] attachments = new AttachmentPart[0];
          File oDirectorio = null;
          TransferenciasFTP oTran = null;
          
          if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) && numFic!=0) // Si se suben ficheros, se prepara su destino (FTP o directorio).
          {
            try 
            {
              // Reads the attachments of the current Axis request; they are paired index by index
              // with the descriptions in docAdj.
              attachments = this.getMessageAttachments();

              // A mismatch between the declared count and the attachments actually received aborts
              // before any file is written.
              if (attachments.length!=numFic)
              {
              	// El número de ficheros adjuntos recibidos no coincide con el indicado
                this.ponError(literales.getString("w000140"));
                throw new MensajeException("ER_AV");
              }

              if (miEntorno.getTieneFTP()) // si el servidor tiene FTP inicializamos la clase de Transferencias y comprobamos el nombre de toda la ruta.
              {
              	// ftpPort must parse as an integer; a NumberFormatException here, even for an
              	// absent key, is caught below like any other failure.
              	oTran = new TransferenciasFTP(miEntorno.getFtpUrl(),Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
              	oTran.comprobarPathFtp(oAnota.getReapua(), true);
              }
              else // si no comprobamos que existe la carpeta
              {
                // Local storage keeps each entry's files in a subfolder of pathSubida named after
                // reapua, created on first use.
                oDirectorio = new File(miEntorno.getPathSubida()+File.separator+oAnota.getReapua());
                if (!oDirectorio.exists())
                {
                  oDirectorio.mkdirs();
                }
              }
            } 
            catch (Throwable e) 
            {
	            // Any failure while preparing the destination becomes w000135 and rolls back the
	            // insert. The MensajeException raised for a count mismatch is caught here too, so
	            // that case carries both w000140 and w000135.
	            oEr_Av.setError(literales.getString("w000135"));
	            throw new MensajeException("ER_AV");
            }
          }

				  // One DocumentacionAdj row is inserted for each description, whether or not a
				  // file accompanies it.
				  int nLineas=oAnota.getDocAdj().length;
				  aDocAdj = new org.sydaza.red.DocumentacionAdj[nLineas];

					for (int nI=0; nI<nLineas; nI++)
					{
						// Each row takes reapua from the new entry and repres as its date
						// reference; adorda, read back after insertarClase, then names the stored
						// file.
						oDocAdj=new	org.sydaza.red.DocumentacionAdj(oAnota.getReapua(),
							oAnota.getDocAdj()[nI].getAdtdex(),
							oAnota.getDocAdj()[nI].getAdtido(),
							oAnota.getDocAdj()[nI].getAdtitu(),
							oAnota.getDocAdj()[nI].getAdloti(),
							oAnota.getDocAdj()[nI].getAdlova(),
							oAnota.getDocAdj()[nI].getAdarch(),
							oAnota.getDocAdj()[nI].getAdfedo(),
							oAnota.getDocAdj()[nI].getAdtiva(),
							oAnota.getDocAdj()[nI].getAdimpo(),
							oAnota.getDocAdj()[nI].getSistemaRDF(),
							oAnota.getRepres(),
							miEntorno.getLocale());

						// Naturaleza has no constructor parameter, so it is set on its own before
						// the insert.
						oDocAdj.setAdnatu(oAnota.getDocAdj()[nI].getNaturaleza());
						oDocAdj.insertarClase(miEntorno, oReg, oCnx, oEr_Av);
            aDocAdj[nI] = oDocAdj;
            
            // Ahora recuperamos cada uno de los documentos con el array del mismo tamaño que la información adicional y lo guardamos.
            if (numFic!=0) // el número de ficheros adjuntos no es cero, pues el servicio admite anotaciones sin adjuntos.
            {
              // The stored name is adorda plus the extension of the original name: if adorda is 3
              // and dameExtension returns "pdf" for adarch, the file is stored as "3.pdf".
              try 
              {
                // Comprobamos el nombre del documento original para sacar la extensión. 
                String extenFichero = UtilJava.dameExtension(oDocAdj.getAdarch());
                // Cambiamos el nombre
                String nombreFichero=oDocAdj.getAdorda()+"."+extenFichero;

                // The attachment with the same index as the description supplies the content:
                // description 0 gets the first attachment, description 1 the second, and so on.
                DataHandler dh = attachments[nI].getDataHandler();
                is = dh.getInputStream();
                if (!miEntorno.getTieneFTP()) // si no tiene FTP, guardamos en local
                {
                  File file = new File(oDirectorio,nombreFichero);
                  os = new FileOutputStream(file);
                  int i=0;
                  // Copies one byte per read call until read returns -1 at the end of the stream.
                  while ((i = is.read())!=-1)
                  {
                    os.write(i);
                  }
                  // Closed before the input stream so the written file is complete; on failure
                  // cerrarFlujos closes both streams in the catch.
                  os.close();
                }
                else
                {
                  // subirFtp receives the still-open stream, which is closed afterwards by
                  // is.close().
                  oTran.subirFtp(is, extenFichero,oAnota.getReapua(), nombreFichero);
                }
                is.close();
                
              } 
              catch (Throwable e) 
              {
	              // Both streams are closed before reporting, and the outer handler then rolls
	              // back the entry and every row inserted so far.
	              cerrarFlujos(is, os);
	              oEr_Av.setError(literales.getString("w000135"));
	              throw new MensajeException("ER_AV");
              }
            }
					}
				}

				// Gestionar la notificación
				if (miEntorno.getConNOE().equals("S") && oReg.getRetire().equals("S") &&
					 (oReg.getRenoti().equals("S") || oReg.getRenoti().equals("I")))
				{
					// Pongo en Registro la información que falta para que se pueda insertar la Notificacion
					oReg=cargaNotificacion(oAnota.getDatosNotificacion(),oReg);
					// Passing the inserted attachment rows lets the notification refer to this
					// entry's documents; aDocAdj is null when the request had no descriptions.
					oReg.setADocAdj(aDocAdj);
					
					oAnota.setEstadoNOE(Anotacion.estadoNOE_NO); // Por defecto a NO

					// Insertar la notificación
					oReg.getNotificacion().insertarClase(oReg, miEntorno, oCnx, oEr_Av);
					
					// Recoger el código y el estado					
					
					oAnota.getDatosNotificacion().setIdNotificacion(oReg.getNotificacion().getNonoti());
					// An empty identifier after insertarClase means no notification was created,
					// so the state stays NO and neither estado nor fecha is copied.
					if ("".equals(oAnota.getDatosNotificacion().getIdNotificacion()))
					{
						oAnota.setEstadoNOE(Anotacion.estadoNOE_NO);
					}
					else
					{
						oAnota.setEstadoNOE(Anotacion.estadoNOE_SI);
						oAnota.getDatosNotificacion().setEstado(oReg.getNotificacion().getNoesta());
						oAnota.getDatosNotificacion().setFechaNotificacion(oReg.getNotificacion().getNofech());
					}
				}

        // Realizar commit
        try
        {
          // Commit happens only after entry, third parties, attachments and notification have all
          // been written; a commit failure is reported as m000060 and leads to rollback.
          oCnx.hacerCommit();
        }
        catch (SQLException e)
        {
          oEr_Av.setError(literales.getString("m000060"));
          throw new MensajeException("ER_AV");
        }
      }
      catch (MensajeException em)
      {
        try
        {
          // Undoes every write made through oCnx in this call, including third-party rows created
          // or updated before the failure.
          if (oCnx!=null) oCnx.hacerRollback();
        }
        catch (SQLException e1)
        {
          // A rollback failure is only logged; the caller still receives the messages already
          // gathered.
          UtilJava.getLog().error("Problema al hacer rollback.", e1);
        }
      }
    }
    finally
    {
		  try
		  {
			  // Runs on every path, including after a rollback; a failure to close is ignored so
			  // the reply is still built.
			  if (oCnx!=null) oCnx.cerrarConexion();
		  }
	    catch (MensajeException e)
	    { }
    }
    
		// Pasar los errores de oEr_Av a la anotación
		pasarErrores(oEr_Av);
		
		// Preparar oAnota.getErrores()
		ponErrores(oAnota);

		// The same object that came in is returned, carrying the generated numbers on success or
		// the error flag and excepciones on failure.
		return oAnota;
  }
  
  /**
   * Gestiona los datos de un tercero, busca el tercero y si lo encuentra lo modifica, sino lo crea.
 * @param oAnota
 * @param miEntorno
 * @param oCnx
 * @param oEr_Av
 * @throws MensajeException
 */
private void gestionarTercero (Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException
	{
		// Cargar el tercero si existe
	  org.sydaza.red.Tercero oTer = null;

		// El interesado de una entrada es siempre el origen y el de una sálida es siempre el destino.
		String cTipoAnota=oAnota.getRetire()+oAnota.getResure();
		// For EE the third party is identified by reodni and for the other type passed in, SE, by
		// reddni, since registrar only calls this for those two types.
		String tondni =  (cTipoAnota.equals("EE")) ? oAnota.getReodni():oAnota.getReddni();
		
		// Normalizar el nombre del tercero
		oAnota.setRenoto(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRenoto(),miEntorno));

		// Si existe buscamos el código de tercero
		Vector<String> v=org.sydaza.red.Tercero.getTocoto(tondni,oCnx);
		// getTocoto returns a vector whose first element is the third-party code, empty when no
		// third party has this document.
		String tocoto=v.elementAt(0);
		oAnota.setRecoto(tocoto);

		if ("".equals(tocoto))
		{
			// Antes de crear el tercero (no lo encontramos) comprobamos el tipo de su documento de identidad.
			String cToftve="";
			// A new third party gets toftve "W" only when verificarTele is "S" and dimeNCE
			// classifies the document as "N"; otherwise toftve is stored empty.
			if ("N".equals(UtilJava.dimeNCE(tondni)) && miEntorno.getVteTEL().equals("S"))
			{
				cToftve = "W"; // Toftve 'W' indica que hay que validar el teléfono.
			}
			
			// El tercero no existe, lo insertamos.
			oTer=new org.sydaza.red.Tercero(oAnota.getRecoto(),
				oAnota.getRenoto(),
				tondni,
				"",  // TOREPR
				oAnota.getRepais(),
				oAnota.getRepobl(),
				oAnota.getRedire(),
				oAnota.getRecodp(),
				oAnota.getRetele(),
				oAnota.getRenfax(),
				oAnota.getRecoel(),
				"",	// DOMSFA
				"", // NNWEIN
				oAnota.getRetsms(),
				oAnota.getReddeu(),
				oAnota.getRefavi(),
				oAnota.getRefnts(),
				"",
				"", // TOFNAC
				cToftve, //  TOFTVE
				"", // TOFCAD
				"", // TOUSUV
				"", // TOFECV
				"", // TONPOB
				"", // TONPAI
				miEntorno.getLocale());

			// After insertarClase the Tercero's code, document and name are copied back, so the
			// entry is stored with the values the third-party row actually holds.
			oTer.insertarClase(miEntorno, oCnx, oEr_Av);

		  oAnota.setRecoto(oTer.getTocoto());
			if (cTipoAnota.equals("EE"))
		  {
				oAnota.setReodni(oTer.getTondni());
			}
			else
			{
				oAnota.setReddni(oTer.getTondni());
			}
			oAnota.setRenoto(oTer.getNtnoto());
		}
		else
		{
			// Si el tercero encontrado está bloqueado y no estamos en el procedimiento guadate no se modifica.

			// Inicialización de variables de Tercero
			String cTofnac="";
			String cToftve="";
			String cTofcad="";
			String cTousuv="";
			String cTofecv="";
			String cTonpob="";
			String cTonpai="";

			// An existing third party is updated unless it is blocked, and a non-empty guadte
			// overrides the block. When it is blocked, renoto keeps the caller's normalized name
			// and recoto the found code.
			if (!org.sydaza.red.Tercero.bloqueado(tocoto,oCnx) || !"".equals(miEntorno.getGuadte()))
			{
				String cTonoto=oAnota.getRenoto();

				// Comprobar si el tercero tiene valor en TOFTVE.
				cToftve=org.sydaza.red.Tercero.getToftve(tocoto,oCnx);
				// A stored toftve means verification data exist, so the name and all verification
				// fields are taken from the database rather than from the request and are written
				// back unchanged.
				if (!cToftve.equals(""))
				{
					// Se conservan los datos ya guardados del tercero.
					org.sydaza.red.Tercero miTer=new org.sydaza.red.Tercero(miEntorno.getLocale());
					miTer.leeDatos(miEntorno,tocoto,oCnx);

					cTonoto=miTer.getNtnoto();
					cTofnac=miTer.getTofnac();
					cToftve=miTer.getToftve();
					cTofcad=miTer.getTofcad();
					cTousuv=miTer.getTousuv();
					cTofecv=miTer.getTofecv();
					cTonpob=miTer.getTonpob();
					cTonpai=miTer.getTonpai();
				}
				else if ("".equals(oAnota.getRenoto()))
				{
					// Sin nombre en la anotación se toma el del tercero.
					cTonoto=org.sydaza.red.Tercero.getTonoto(tocoto,oCnx);
				}
				else
				{
					// Only when the request brings a name and no verification data are stored does
					// the update mark the phone for verification.
					if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni)))
					{
						// Toftve 'W' indica que hay que validar el teléfono.
						cToftve = "W";
					}
				}
				
				// Address and contact data always come from the request, whereas the name and
				// verification fields come from the stored record, the request or stay empty, as
				// chosen above.
				oTer= new org.sydaza.red.Tercero(tocoto,
            cTonoto,
						tondni,
						"",  // TOREPR
						oAnota.getRepais(),
						oAnota.getRepobl(),
						oAnota.getRedire(),
						oAnota.getRecodp(),
						oAnota.getRetele(),
						oAnota.getRenfax(),
						oAnota.getRecoel(),
						"",	// DOMSFA
						"", // NNWEIN
						oAnota.getRetsms(),
						oAnota.getReddeu(),
						oAnota.getRefavi(),
						oAnota.getRefnts(),
						"",
						cTofnac, // TOFNAC
						cToftve, //  TOFTVE
						cTofcad, // TOFCAD
						cTousuv, // TOUSUV
						cTofecv, // TOFECV
						cTonpob, // TONPOB
						cTonpai, // TONPAI
						miEntorno.getLocale());

				// The update is skipped when the request carries no contact data, no name and no
				// verification state, so an entry that only names a document leaves the stored
				// record untouched.
				if (!"".equals(oAnota.getRecodp()) ||
					!"".equals(oAnota.getRetele()) ||
					!"".equals(oAnota.getRenfax()) ||
					!"".equals(oAnota.getRetsms()) ||
					!"".equals(oAnota.getRecoel()) ||
					!"".equals(oAnota.getReddeu()) ||
					!"".equals(oAnota.getRefavi()) ||
					!"".equals(oAnota.getRefnts()) ||
					!"".equals(oAnota.getRepais()) ||
					!"".equals(oAnota.getRepobl()) ||
					!"".equals(oAnota.getRedire()) ||
					!"".equals(oAnota.getRenoto()) ||
					!"".equals(cToftve))
				{
					// Both calls run in this order on the shared connection, inside the
					// transaction that registrar later commits or rolls back.
					oTer.actualizarTercero(miEntorno, tocoto, oCnx);
					
					oTer.modificarClase(miEntorno, oCnx, oEr_Av);
				}

				// Rellena el nombre del tercero
				oAnota.setRenoto(oTer.getNtnoto());
			}
		}
	}






    /**
     * Same find-or-create logic as gestionarTercero for the representative, keyed by rerdni and
     * returning its code in rercot. rertsm, rerdde, rerfav and rerfnt are never passed to the
     * Tercero; they only count towards deciding whether an update runs. The update calls
     * modificarClase alone. When the stored record is blocked and guadte is empty, nothing is
     * written and rernom keeps the normalized input.
     */
    private void gestionarRepresentante(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av)
            throws MensajeException {
        org.sydaza.red.Tercero oTer = null;

        String tondni = oAnota.getRerdni();

        // damos formato al nombre si procede
        oAnota.setRernom(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRernom(), miEntorno));

        // First element is the representative's code, or empty when no third party has this
        // document.
        Vector<String> vRep = org.sydaza.red.Tercero.getTocoto(tondni, oCnx);

        String tocoto = vRep.elementAt(0);

        oAnota.setRercot(tocoto);

        // Si el representante no existe, lo creamos
        if ("".equals(tocoto)) {
            String cToftve = "";
            // Same verification rule as for the third party: "W" only with verificarTele "S" and a
            // document that dimeNCE classifies as "N".
            if ("N".equals(UtilJava.dimeNCE(oAnota.getRerdni())) && miEntorno.getVteTEL().equals("S")) {
                // si la validación de telefono está habilitada y es un NIE, ponemos
                // verificacion telefono
                cToftve = "W";
            }
            // Insertamos el representante
            oTer = new org.sydaza.red.Tercero(oAnota.getRercot(), oAnota.getRernom(), oAnota.getRerdni(), "", oAnota.getRerpai(),
                    oAnota.getRerpob(), oAnota.getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(),
                    oAnota.getRercoe(), "", "", "", "", "", "", "", "", cToftve, "", "", "", "", "", miEntorno.getLocale());
            // The generated code, document and name are copied back so the entry references the
            // saved representative.
            oTer.insertarClase(miEntorno, oCnx, oEr_Av);
            // Actualizamos el código de tercero
            oAnota.setRercot(oTer.getTocoto());
            oAnota.setRerdni(oTer.getTondni());
            oAnota.setRernom(oTer.getNtnoto());
        } else {// Si existe, lo actualizamos
            String cTofnac = "";
            String cToftve = "";
            String cTofcad = "";
            String cTousuv = "";
            String cTofecv = "";
            String cTonpob = "";
            String cTonpai = "";

            // Si el tercero está bloqueado no se actualiza, salvo que el entorno tenga guadte
            if (!org.sydaza.red.Tercero.bloqueado(tocoto, oCnx) || !"".equals(miEntorno.getGuadte())) {

                // Recogemos los datos del tercero
                String cTonoto = oAnota.getRernom();
                cToftve = org.sydaza.red.Tercero.getToftve(tocoto, oCnx);

                // Esto es para que cuando se modifique no se nos borre el
                // estado del teléfono que ha venido informado
                if (!cToftve.equals("")) {
                    org.sydaza.red.Tercero miTer = new org.sydaza.red.Tercero(miEntorno.getLocale());
                    miTer.leeDatos(miEntorno, tocoto, oCnx);
                    cTonoto = miTer.getNtnoto();
                    cTofnac = miTer.getTofnac();
                    cToftve = miTer.getToftve();
                    cTofcad = miTer.getTofcad();
                    cTousuv = miTer.getTousuv();
                    cTofecv = miTer.getTofecv();
                    cTonpob = miTer.getTonpob();
                    cTonpai = miTer.getTonpai();
                }
                // Si ha dejado vacío el nombre del representante no modificamos el
                // nombre
                else if ("".equals(oAnota.getRernom())) {
                    cTonoto = org.sydaza.red.Tercero.getTonoto(tocoto, oCnx);
                } else {
                    // si la validación de telefono está habilitada y es un NIE,
                    // ponemos verificacion telefono

                    if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni))) {
                        cToftve = "W";
                    }
                }

                // Creamos el tercero y lo actualizamos

                oTer = new org.sydaza.red.Tercero(tocoto, cTonoto, oAnota.getRerdni(), "", oAnota.getRerpai(), oAnota.getRerpob(), oAnota
                        .getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(), oAnota.getRercoe(), "",
                        "", "", "", "", "", "", cTofnac, cToftve, cTofcad, cTousuv, cTofecv, cTonpob, cTonpai, miEntorno
                                .getLocale());

                // The update runs only when the request brings some representative data or a
                // verification state; otherwise the stored record is left as it is.
                if (!"".equals(oAnota.getRercod()) || !"".equals(oAnota.getRertel()) || !"".equals(oAnota.getRernfa())
                        || !"".equals(oAnota.getRertsm()) || !"".equals(oAnota.getRercoe()) || !"".equals(oAnota.getRerdde())
                        || !"".equals(oAnota.getRerfav()) || !"".equals(oAnota.getRerfnt()) || !"".equals(oAnota.getRerpai())
                        || !"".equals(oAnota.getRerpob()) || !"".equals(oAnota.getRerdir()) || !"".equals(oAnota.getRernom())
                        || !"".equals(cToftve)) {
                    oTer.modificarClase(miEntorno, oCnx, oEr_Av);
                }

                oAnota.setRernom(oTer.getNtnoto());
            }
        }
    }

    /**
     * Copies the caller's notification data into a new Notificacion attached to the registro; with
     * null data the registro is returned without a notification. The registro passed in is the one
     * returned, so the caller's reassignment keeps the same object.
     */
    private Registro cargaNotificacion(DatosNotificacion _noti, Registro _reg) {
        Notificacion oNoti;

        if (_noti != null) {
            oNoti = new Notificacion();
            oNoti.setNotipo(_noti.getTipo());
            oNoti.setNoambi(_noti.getAmbito());
            // Accounts are converted by a separate method so blank addresses are left out.
            escribeCuentas(oNoti, _noti);
            oNoti.setNontel(_noti.getTelefono());
            oNoti.setNontis(_noti.getTipoRegistroDEH());
            oNoti.setNocsis(_noti.getCodigoSistema());
            oNoti.setNoreme(_noti.getRemesa());
            oNoti.setNotitu(_noti.getTitulo());
            oNoti.setNourlc(_noti.getURLConsulta());
            oNoti.setNourlp(_noti.getURLProseguir());
            oNoti.setNodica(_noti.getDiasParaCaducidad());
            oNoti.setNoresp(_noti.getProcesoRespuesta());
            oNoti.setNocoel(_noti.getCorreoRespuesta());
            _reg.setNotificacion(oNoti);
        }
        return _reg;
    }

    /**
     * Builds the notification's account array from the caller's mail accounts, skipping entries
     * whose address is empty; a null list gives an empty array, never null.
     */
    private void escribeCuentas(Notificacion oNoti, DatosNotificacion _noti) {
        ArrayList<NotificacionCuenta> oTemp = new ArrayList<NotificacionCuenta>();
        NotificacionCuenta oCuentaRED = new NotificacionCuenta();

        if (_noti.getCuentas() != null) {
            for (CuentaCorreo oCuenta : _noti.getCuentas()) {
                if (!"".equals(oCuenta.getCuenta())) {
                    oCuentaRED = new NotificacionCuenta();
                    oCuentaRED.setNocoel(oCuenta.getCuenta());
                    oCuentaRED.setNotipo(oCuenta.getTipo());
                    oTemp.add(oCuentaRED);
                }
            }
        }
        oNoti.setCuentas(oTemp.toArray(new NotificacionCuenta[0]));
    }

    /**
     * Tells whether a third party with this document exists, upper-casing it first. A
     * configuration or connection problem gives false; its message goes to oError, but the boolean
     * result has no way to carry it.
     */
    public boolean existeDNI(String cSist, String cDni) {
        Conexion oCnx = null;
        boolean lExiste = false;

        try {
            oCnx = conecta(cSist);

            if (isError()) {
                // Sin conexión no se da error: se considera que no existe
                lExiste = false;
            } else {
                lExiste = (org.sydaza.red.Tercero.validaExistenciaDNI(cDni.toUpperCase(), oCnx));
            }
        } finally {
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            } catch (MensajeException e) {
            }
        }
        return lExiste;
    }

    /**
     * Reads an entry by reapua and copies it into the given Anotacion, optionally sending stored
     * files as attachments of the SOAP response. For outgoing entries with conNOE "S" the
     * notification is read live from NOE. The call only reads, so its error path has no rollback,
     * and messages reach the reply through ponErrores.
     */
    public Anotacion consultarRegistro(String cSist, Anotacion oAnota, boolean devolverAdjuntos, boolean dime) {
        Conexion oCnx = null;
        RedEntorno miEntorno = null;
        Registro oReg = null;

        try {
            oCnx = conecta(cSist);

            if (isError()) {
                throw new MensajeException("ER_AV");
            }

            miEntorno = cargaEntorno(cSist, oAnota, oCnx);

            if (isError()) {
                throw new MensajeException("ER_AV");
            }

            oReg = new Registro(miEntorno.getLocale());
            // leeDatos returns false when no entry has this key; the request is then answered with
            // w000170 and no data.
            if (!oReg.leeDatos(miEntorno, oAnota.getReapua(), oCnx)) {
                ponError(literales.getString("w000170"));
                throw new MensajeException("ER_AV");
            }
            // Loads the third party's document, address and contact data into oReg, which feed the
            // fields copied below.
            oReg.leeDatosTercero(miEntorno, oAnota.getReapua(), oCnx);

            /* Según el tipo y subtipo del registro, ponemos el DNI leído como origen o destino */
            if (((oReg.getRetire() + oReg.getResure())).equals("EE")) {
                oAnota.setReodni(oReg.getRendni());
            }
            if (((oReg.getRetire() + oReg.getResure())).equals("SE")) {
                oAnota.setReddni(oReg.getRendni());
            }

            oAnota.setRecodp(oReg.getRecodp());
            oAnota.setRetele(oReg.getRetele());
            oAnota.setRenfax(oReg.getRenfax());
            oAnota.setRetsms(oReg.getRetsms());
            oAnota.setRecoel(oReg.getRecoel());
            oAnota.setReddeu(oReg.getReddeu());
            oAnota.setRefavi(oReg.getRefavi());
            oAnota.setRefnts(oReg.getRefnts());
            oAnota.setRepais(oReg.getRepais());
            oAnota.setRepobl(oReg.getRepobl());
            oAnota.setRedire(oReg.getRedire());
            oAnota.setRenoto(oReg.getRenoto());
            oAnota.setRetdex(oReg.getRetdex());
            oAnota.setRevers(oReg.getRevers());
            oAnota.setReouor(oReg.getReouor());
            oAnota.setReduor(oReg.getReduor());

            /*
             * Si se especifica la Organica Origen, recogemos su nombre y la consejería a la que pertenece; si la organica tiene más de cgraiz
             * caracteres se corta a cgraiz caracteres
             */
            if (!"".equals(oReg.getReouor())) {
                oAnota.setEonoeoo(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReouor(), literales, oCnx));
                oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor());
                if (oAnota.getReouor().length() > miEntorno.getCgraiz())
                    oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor().substring(0, miEntorno.getCgraiz()));
                oAnota.setNombreConsejeriaOrigen(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaOrigen(),
                        literales, oCnx));
            }

            /*
             * Si se especifica la Organica Destino, recogemos su nombre y la consejería a la que pertenece; si la organica tiene más de cgraiz
             * caracteres se corta a cgraiz caracteres
             */
            if (!"".equals(oReg.getReduor())) {
                oAnota.setEonoeod(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReduor(), literales, oCnx));
                oAnota.setCodigoConsejeriaDestino(oAnota.getReduor());
                if (oAnota.getReduor().length() > miEntorno.getCgraiz())
                    oAnota.setCodigoConsejeriaDestino(oAnota.getReduor().substring(0, miEntorno.getCgraiz()));
                oAnota.setNombreConsejeriaDestino(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaDestino(),
                        literales, oCnx));
            }

            // Libro.getLinoli resolves the value from the stored book code; it is not part of
            // oReg.
            oAnota.setLinoli(Libro.getLinoli(oReg.getRelibr(), literales, oCnx));
            oAnota.setReasun(oReg.getReasun());
            oAnota.setRecoto(oReg.getRecoto());
            oAnota.setReduor(oReg.getReduor());
            oAnota.setReejer(oReg.getReejer());
            oAnota.setRefeco(oReg.getRefeco());
            oAnota.setRefrec(oReg.getRefrec());
            oAnota.setRegrus(oReg.getRegrus());
            oAnota.setReipro(oReg.getReipro());
            oAnota.setExpediente(oReg.getReicar());
            oAnota.setProcedimiento(oReg.getRexpro());
            oAnota.setSignatura(oReg.getRexsig());
            oAnota.setRelibr(oReg.getRelibr());
            oAnota.setRendoc(oReg.getRendoc());
            oAnota.setRenuen(oReg.getRenuen());
            oAnota.setRenuge(oReg.getRenuge());
            oAnota.setRenusa(oReg.getRenusa());
            oAnota.setReobse(oReg.getReobse());
            oAnota.setReouor(oReg.getReouor());
            oAnota.setRepres(oReg.getRepres());
            // separamos repres en día y hora
            StringTokenizer tokenizer = new StringTokenizer(oAnota.getRepres(), " ");
            // repres must hold a date and a time separated by a space: the first token becomes
            // represD and the second represH. With a single token the second nextToken throws
            // NoSuchElementException, which this method does not catch.
            oAnota.setRepresD(tokenizer.nextToken(" "));
            oAnota.setRepresH(tokenizer.nextToken(" "));

            /*
             * Si existe representante, añadimos sus datos
             */
            if (!"".equals(oReg.getRercot())) {
                org.sydaza.red.Tercero oTerR = new org.sydaza.red.Tercero(miEntorno.getLocale());
                oTerR.leeDatos(miEntorno, oReg.getRercot(), oCnx);
                // leeDatos fills toidpd, which selects the address that leeDatosDireccion then
                // reads, so the two calls must run in this order.
                oTerR.leeDatosDireccion(oReg.getRercot(), oTerR.getToidpd(), oCnx);

                oAnota.setRercot(oReg.getRercot());
                oAnota.setRercod(oTerR.getTocodp());
                oAnota.setRercoe(oTerR.getTocoel());
                oAnota.setRerdde(oTerR.getToddeu());
                oAnota.setRerdir(oTerR.getPddire());
                oAnota.setRerdni(oTerR.getTondni());
                oAnota.setRerfav(oTerR.getTofavi());
                oAnota.setRerfnt(oTerR.getTofnts());
                oAnota.setRernfa(oTerR.getTonfax());
                oAnota.setRernom(oTerR.getNtnoto());
                oAnota.setRerpai(oTerR.getPdpais());
                oAnota.setRerpob(oTerR.getPdpobl());
                oAnota.setRertel(oTerR.getTotele());
                oAnota.setRertsm(oTerR.getTotsms());

            }

            oAnota.setRerece(oReg.getRerece());
            oAnota.setResure(oReg.getResure());
            oAnota.setRetire(oReg.getRetire());
            oAnota.setRetran(oReg.getRetran());
            oAnota.setReuoru(oReg.getReuoru());
            oAnota.setReusua(oReg.getReusua());
            // The certificate holder fields are blanked in the reply rather than echoed from the
            // request.
            oAnota.setUscnif("");
            oAnota.setUscnom("");
            oAnota.setRehpot(oReg.getRehpot());
            oAnota.setReprex(oReg.getReprex());
            oAnota.setRekrdc(oReg.getRekrdc());
            oAnota.setRehsti(oReg.getRehsti());

            // Añadimos los Documentos Adjuntos (si procede)
            oReg.leeDatosDocAdjunta(miEntorno, oAnota.getReapua(), oCnx);

            // Files are sent only when locArc is FTP, the entry has rows and the caller asked for
            // them; the rows themselves are returned in every case.
            if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP)) {
                if (oReg.getADocAdj().length > 0) {
                    if (devolverAdjuntos) {
                        try {
                            File oDirectorio = null;
                            String nomDirTemp = null;
                            File oFile = null;
                            TransferenciasFTP oTran = null;
                            DataHandler attachmentFile = null;
                            AttachmentPart attachmentPart = null;

                            // With FTP each file is first downloaded into pathSubida, created if
                            // missing, and attached from there; without FTP it is read straight
                            // from the entry's subfolder pathSubida/reapua.
                            if (miEntorno.getTieneFTP()) {
                                oTran = new TransferenciasFTP(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()),
                                        miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
                                oFile = new File(miEntorno.getPathSubida());
                                if (!oFile.exists()) {
                                    oFile.mkdirs();
                                }
                                nomDirTemp = miEntorno.getPathSubida() + File.separator;
                            } else {
                                oDirectorio = new File(miEntorno.getPathSubida(), oAnota.getReapua());
                            }

                            // Attachments are added to the Axis response message of the current
                            // call, so this path works only while serving a SOAP request.
                            MessageContext msgContext = MessageContext.getCurrentContext();
                            Message response = msgContext.getResponseMessage();
                            // 3: envío DIME, 2: envío MIME
                            response.getAttachmentsImpl().setSendType(dime ? 3 : 2);

                            for (int nI = 0; nI < oReg.getADocAdj().length; nI++) {
                                // Rows without an original file name have no stored file and are
                                // skipped.
                                if (!"".equals(oReg.getADocAdj()[nI].getAdarch())) {
                                    if (miEntorno.getTieneFTP()) {
                                        // The local and remote names are both adorda plus the
                                        // original extension, matching the names registrar used
                                        // when storing.
                                        oTran.bajarFtp(nomDirTemp + oReg.getADocAdj()[nI].getAdorda() + "."
                                                + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()),
                                                oAnota.getReapua(), oReg.getADocAdj()[nI].getAdorda() + "."
                                                        + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));

                                        oFile = new File(nomDirTemp + oReg.getADocAdj()[nI].getAdorda() + "."
                                                + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
                                    } else {
                                        oFile = new File(oDirectorio, oReg.getADocAdj()[nI].getAdorda() + "."
                                                + UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
                                    }

                                    attachmentFile = new DataHandler(new FileDataSource(oFile));
                                    attachmentPart = response.createAttachmentPart(attachmentFile);
                                    response.addAttachmentPart(attachmentPart);
                                }
                            }
                        } catch (Throwable e) {
                            // Any failure, such as a file that cannot be found, ends with w000145;
                            // the fields already copied above stay in the reply.
                            ponError(literales.getString("w000145"));
                            throw new MensajeException("ER_AV");
                        }
                    }
                    if (oReg.getADocAdj() != null) {
                        for (int nI = 0; nI < oReg.getADocAdj().length; nI++) {
                        }
                    }
                }
            }

            // ponDocAdj hands the rows to the reply whether or not their files were attached.
            oAnota.ponDocAdj(oReg.getADocAdj());

            // Always set on the reply, left empty when no notification applies.
            DatosNotificacion oDatosNoti = new DatosNotificacion();
            if (miEntorno.getConNOE().equals("S") && oReg.getRetire().equals("S")) {
                Notificacion oNoti = new Notificacion();
                // A notification row for this entry marks it SI and triggers a live NOE query; no
                // row marks it NO.
                if (oNoti.leeDatos(oReg.getReapua(), oCnx)) {
                    oAnota.setNotificacionElectronica(Anotacion.estadoNOE_SI);
                    // The two false arguments sit where consultarNotificacion passes
                    // lDevolverAcuse and lDevolverCertificado.
                    RespuestaConsulta oRes = NotificacionNOE.consultaNOE(miEntorno, oNoti.getNonoti(), false, false);
                    oDatosNoti.setTipo(oNoti.getNotipo());
                    oDatosNoti.setAmbito(oNoti.getNoambi());
                    oDatosNoti.setIdNotificacion(oNoti.getNonoti());
                    oDatosNoti.setCodigoSistema(oRes.getCodigoSistema());
                    oDatosNoti.setRemesa(oRes.getRemesa());
                    oDatosNoti.setFechaNotificacion(oRes.getFechaNotificacion());
                    oDatosNoti.setEstado(oRes.getEstado());
                    oDatosNoti.setIdRDFAcuse(oRes.getIdRDFAcuse());
                    oDatosNoti.setCvdAcuse(oRes.getCvdAcuse());
                    oDatosNoti.setIdRDFCertificado(oRes.getIdRDFCertificado());
                    oDatosNoti.setCvdCertificado(oRes.getCvdCertificado());
                    oDatosNoti.setFechaFinalizacion(oRes.getFechaFinalizacion());
                    // NOE's exceptions replace the reply's excepciones; ponErrores at the end
                    // replaces them again only if oError holds messages.
                    oAnota.setExcepciones(oRes.getExcepciones());
                } else {
                    oAnota.setNotificacionElectronica(Anotacion.estadoNOE_NO);
                }
            }
            oAnota.setDatosNotificacion(oDatosNoti);
        } catch (MensajeException e) {

        } finally {
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            } catch (MensajeException e) {
            }
        }
        // Runs after the connection is closed, so messages raised anywhere above, including
        // w000170, reach the reply.
        ponErrores(oAnota);
        return oAnota;
    }

    /**
     * Pasa los errores acumulados a la respuesta
     * 
     * @param oRes
     */
    private void ponErrores(Respuesta oRes) {
        // Leaves the reply untouched when nothing was recorded, so its own error flag and
        // excepciones remain as they were set.
        if (oError.size() != 0) {
            oRes.setError(true);

            String[] excepciones = new String[oError.size()];
            for (int x = 0; x < oError.size(); x++) {
                excepciones[x] = oError.elementAt(x);
            }
            oRes.setExcepciones(excepciones);
        }
    }




	/**
	 * Reads the lower-cased <system>.properties for JDBC driver, URL, user and password and opens
	 * a Conexion. Every problem is recorded with ponError, and the result may be null or even a
	 * non-null Conexion after a driver failure, so callers must check isError rather than the
	 * returned value.
	 */
	private Conexion conecta(String cSist) {
		Configuracion oConfig = null;
		// Shadows the field: m000001 and m000020 below come from the default-locale bundle, not
		// from the working language that cargaEntorno sets later.
		ResourceBundle literales = null;

		String driverbasedatos = "";
		String urlbasedatos = "";
		String userConf = "";
		String pwdConf = "";

		Conexion oCnx = null;

		// A null or empty system name cannot select a properties file, so it is rejected before
		// any file access.
		if (cSist == null || "".equals(cSist)) {
			ponError("Sistema es obligatorio.");
			return oCnx;
		}

		try {
			// The lower-cased system code names the file: system "RED" reads "red.properties"
			// through this class's loader.
			oConfig = GestorConfiguraciones.getConfiguracion(cSist.toLowerCase() + ".properties", this.getClass().getClassLoader());
			literales = ResourceBundle.getBundle("Literales");

			// The keys are checked in this order and the first missing one throws, so at most one
			// missing key is reported per call.
			driverbasedatos = oConfig.getProperty("driver.jdbc");
			if (driverbasedatos == null) {
				throw new MensajeException("No está definida la clave driver.jdbc.");
			}
			urlbasedatos = oConfig.getProperty("url.jdbc");
			if (urlbasedatos == null) {
				throw new MensajeException("No está definida la clave url.jdbc.");
			}
			userConf = oConfig.getProperty("usr.jdbc");
			if (userConf == null) {
				throw new MensajeException("No está definida la clave usr.jdbc.");
			}
			pwdConf = oConfig.getProperty("pwd.jdbc");
			if (pwdConf == null) {
				throw new MensajeException("No está definida la clave pwd.jdbc.");
			}

		} catch (MissingResourceException oMisEx) {
			// getClassName and getKey are tested separately, so one exception can produce two
			// messages.
			if (oMisEx.getClassName() != null) {
				ponError("No existe el fichero " + oMisEx.getClassName() + ".properties.");
			}
			if (oMisEx.getKey() != null) {
				ponError("No está definida la clave " + oMisEx.getKey() + " en el fichero " + oMisEx.getClassName() + ".properties.");
			}
			return oCnx;
		} catch (MensajeException oEx) {
			ponError(MensajeException.getMensaje());
			return oCnx;
		} catch (IOException oEx) {
			ponError("Problemas al leer el fichero " + cSist.toLowerCase() + ".properties.");
			return oCnx;
		}

		try {
			// A failure to load the driver class is recorded, but the connection attempt still
			// follows; the raised flag makes the caller stop anyway.
			Class.forName(driverbasedatos);
		} catch (ClassNotFoundException e) {
			ponError(literales.getString("m000001"));
		}

		try {
			oCnx = new Conexion(userConf, pwdConf, urlbasedatos);
		} catch (MensajeException oEx) {
			ponError(literales.getString("m000020"));
		}

		return oCnx;
	}

	/**
	 * Builds the RedEntorno for one request: storage, FTP and mail settings and feature switches
	 * from the properties file, the working locale and its message bundle, the database
	 * configuration, and then user, group and user-group link from the anotation. Group resolution
	 * stops at the first failure with a message and returns a partly filled environment, which
	 * callers discard after isError.
	 */
	private RedEntorno cargaEntorno(String cSist, Anotacion oAnota, Conexion oCnx) {
		RedEntorno miEntorno = null;
		UsuarioGrupo miUsuarioG = null;

		Configuracion oConfig = null;

		miEntorno = new RedEntorno();
		miEntorno.setSist(cSist.toLowerCase());

		try {
			// Reads the same file that conecta already read, since callers run this only after
			// conecta raised no error.
			oConfig = GestorConfiguraciones.getConfiguracion(cSist.toLowerCase() + ".properties", this.getClass().getClassLoader());
		} catch (IOException oEx) {
			ponError("Problemas al leer el fichero " + cSist.toLowerCase() + ".properties.");
		}
		// Each setting has a default used when the key is absent: idioma "ES", most switches "N",
		// mulArchivos "S".
		miEntorno.setIdioma(oConfig.getProperty("idioma", "ES"));
		miEntorno.setCharset(oConfig.getProperty("charset", ""));
		miEntorno.setLocArc(oConfig.getProperty("locArchivos", ""));
		miEntorno.setMulArc(oConfig.getProperty("mulArchivos", "S"));
		// Paths and FTP settings are read only for the FTP and RDF storage modes; in other modes
		// pathSubida and the FTP fields stay unset.
		if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) || miEntorno.getLocArc().equals(RedEntorno.locArc_RDF)) {
			miEntorno.setPathSubida(oConfig.getProperty("pathSubida"));
			if (miEntorno.getPathSubida() == null) {
				miEntorno.setPathSubida("");
			}
			if ("".equals(miEntorno.getPathSubida())) {
				// An empty or absent pathSubida falls back to the JVM temporary directory
				// (java.io.tmpdir).
				miEntorno.setPathSubida(System.getProperty("java.io.tmpdir"));
			}
			miEntorno.setPathBajada(oConfig.getProperty("pathBajada"));

			// The comparison ignores case: "true", "TRUE" or "True" all set it; any other value
			// clears it.
			miEntorno.setEsPathFisico("TRUE".equals(oConfig.getProperty("esPathFisico", "true").toUpperCase()) ? true : false);
			// Only "S" or "s" enable FTP, and the FTP and web credentials are read only in that
			// case.
			miEntorno.setTieneFTP("S".equals(oConfig.getProperty("tieneFTP", "N").toUpperCase()) ? true : false);
			if (miEntorno.getTieneFTP()) {
				miEntorno.setFtpPort(oConfig.getProperty("ftpPort"));
				miEntorno.setFtpUsu(oConfig.getProperty("ftpUsu"));
				miEntorno.setFtpPwd(oConfig.getProperty("ftpPwd"));
				miEntorno.setFtpUrl(oConfig.getProperty("ftpUrl"));
				miEntorno.setWebUsu(oConfig.getProperty("webUsu"));
				miEntorno.setWebPwd(oConfig.getProperty("webPwd"));
			}
		}
		miEntorno.setEnvCor(oConfig.getProperty("enviarCorreos", "N"));
		if ("S".equals(miEntorno.getEnvCor())) {
			miEntorno.setMaiUrl(oConfig.getProperty("mailUrl"));
			miEntorno.setMaiPort(oConfig.getProperty("mailPort"));
			miEntorno.setMaiUsu(oConfig.getProperty("mailUsu"));
			miEntorno.setMaiPwd(oConfig.getProperty("mailPwd"));
			miEntorno.setMaiDef(oConfig.getProperty("mailDef"));
		}
		miEntorno.setVerTer(oConfig.getProperty("verificarTerceros", "N"));
		miEntorno.setVteSVD(oConfig.getProperty("verificarSVDI", "N"));
		miEntorno.setVteTEL(oConfig.getProperty("verificarTele", "N"));

		// uscnif and uscnom come from the request, not from the file, and are copied before
		// validaTamano trims them, so the environment holds them as received.
		miEntorno.setUscnif(oAnota.getUscnif());
		miEntorno.setUscnom(oAnota.getUscnom());
		miEntorno.setProExt(oConfig.getProperty("procExternos", "N"));
		miEntorno.setTdoExt(oConfig.getProperty("tdocExternos", "N"));

		miEntorno.setUskaut(oAnota.getUskaut());
		miEntorno.setUskcau(oAnota.getUskcau());

		miEntorno.setSelTie(oConfig.getProperty("selladoTiempo", "N"));
		miEntorno.setSelOut(oConfig.getProperty("SELLADO.timeout", "50000"));

		miEntorno.setConSICAP(oConfig.getProperty("conexionSICAP", "N"));
		miEntorno.setConGENES(oConfig.getProperty("conexionGENES", "N"));
		miEntorno.setConNOE(oConfig.getProperty("conexionNOE", "N"));

		// Only the language part of the locale is set; the Literales bundle is loaded for it and
		// kept in the field used by later message lookups.
		Locale miLocale = new Locale(miEntorno.getIdioma(), "");
		miEntorno.setLocale(miLocale);
		literales = ResourceBundle.getBundle("Literales", miLocale);

		RedConfiguracion miConf = new RedConfiguracion(miLocale);
		// The database configuration is read before any user check, so it is present even when the
		// user checks that follow fail.
		miConf.leeDatos(oCnx);

		miEntorno.setConfiguracion(miConf);

		// A missing user is reported as l000005 followed by j000000 and ends loading here.
		if ("".equals(oAnota.getReusua())) {
			ponError(literales.getString("l000005") + " " + literales.getString("j000000"));
			return miEntorno;
		}
		miEntorno.setUsusua(oAnota.getReusua());

		Usuario miUsuario = new Usuario(miLocale);
		miUsuario.leeDatos(oAnota.getReusua(), oCnx);

		miEntorno.setUsuario(miUsuario);

		// Without a group in the request the user must belong to exactly one: none gives w000010,
		// several give w000005.
		if ("".equals(oAnota.getRegrus())) {
			miUsuarioG = new UsuarioGrupo(oAnota.getReusua(), miLocale);
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, oCnx);
			if (vGrupos.size() != 1) {
				if (vGrupos.size() == 0) {
					ponError(literales.getString("w000010"));
				} else {
					ponError(literales.getString("w000005"));
				}
				return miEntorno;
			}
			String aux = vGrupos.elementAt(0);
			StringTokenizer str = new StringTokenizer(aux, "|");
			// Each group entry is a '|'-separated string whose first token is the group code;
			// "A|B" yields "A", which is written back into the anotation.
			oAnota.setRegrus(str.nextToken("|"));
		}

		Grupo miGrupo = new Grupo(miEntorno.getLocale());
		// The group must exist (w000120) and be in force (w000121), checked in that order.
		if (!miGrupo.leeDatos(oAnota.getRegrus(), miEntorno, oCnx)) {
			ponError(literales.getString("w000120"));
			return miEntorno;
		}
		if (!miGrupo.vigente(miEntorno, oCnx)) {
			ponError(literales.getString("w000121"));
			return miEntorno;
		}

		// guswrg "1" or empty selects the nombreSistema property as the application name, "2"
		// selects nombreSistemaRI, and any other value leaves it unset.
		if ("1".equals(miGrupo.getGuswrg()) || "".equals(miGrupo.getGuswrg())) {
			miGrupo.setNombreApli(oConfig.getProperty("nombreSistema"));
		} else {
			if ("2".equals(miGrupo.getGuswrg())) {
				miGrupo.setNombreApli(oConfig.getProperty("nombreSistemaRI"));
			}
		}

		miUsuarioG = new UsuarioGrupo(miLocale);
		// The user must be linked to the chosen group; otherwise w000125.
		if (!miUsuarioG.leeDatos(oAnota.getReusua(), oAnota.getRegrus(), oCnx)) {
			ponError(literales.getString("w000125"));
			return miEntorno;
		}

		miEntorno.setUggrus(oAnota.getRegrus());
		miEntorno.setGrupo(miGrupo);
		miEntorno.setUsuarioG(miUsuarioG);

		// Last step, reached only when every user and group check has passed.
		miGrupo.getEstilos(miEntorno);

		return miEntorno;
	}

	/**
	 * Fills gaps in the anotation from the environment before trimming and validation. revers is
	 * always overwritten with the configured version, while book, type, subtype, units, transfer
	 * and procedure are set only when empty. The year reejer comes from repres, from represD or
	 * from today, in that order of preference. Attachment rows get the external-document flag and,
	 * when unset, the storage mode.
	 */
	private void defecto(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
		oAnota.setRevers(miEntorno.getCgvers());

		if ("".equals(oAnota.getRelibr())) {
			oAnota.setRelibr(miEntorno.getUglibd());
		}
		if ("".equals(oAnota.getRetire())) {
			oAnota.setRetire(miEntorno.getUgtire());
		}
		if ("".equals(oAnota.getResure())) {
			oAnota.setResure(miEntorno.getUgsure());
		}

		if (!"".equals(oAnota.getRepres())) {
			// repres holds a date and a time separated by a space; both parts are split out and
			// the year is read with the combined format cgfmtf + " " + cgfmth.
			StringTokenizer str = new StringTokenizer(oAnota.getRepres(), " ");
			oAnota.setRepresD(str.nextToken(" "));
			oAnota.setRepresH(str.nextToken(" "));
			oAnota.setReejer(UtilJava.getAno(oAnota.getRepres(), miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx));
		} else {
			if (!"".equals(oAnota.getRepresD())) {
				oAnota.setReejer(UtilJava.getAno(oAnota.getRepresD(), miEntorno.getCgfmtf(), oCnx));
			} else {
				// With no presentation date at all, the year is today's as returned by
				// UtilJava.hoy with the pattern "YYYY".
				oAnota.setReejer(UtilJava.hoy("YYYY", oCnx));
			}
		}

		String cTipAnota = oAnota.getRetire() + oAnota.getResure();

		// The origin unit is defaulted for every type except EE, whose origin is the third party;
		// the destination unit for every type except SE, whose destination is the third party.
		if (!cTipAnota.equals("EE")) {
			if ("".equals(oAnota.getReouor())) {
				oAnota.setReouor(miEntorno.getUgouod());
			}
		}
		if (!cTipAnota.equals("SE")) {
			if ("".equals(oAnota.getReduor())) {
				oAnota.setReduor(miEntorno.getUgduod());
			}
		}
		if ("".equals(oAnota.getRetran())) {
			oAnota.setRetran(miEntorno.getUgtrad());
		}
		if ("".equals(oAnota.getReipro())) {
			oAnota.setReipro(miEntorno.getUgprod());
		}
		oAnota.setRehpot();

		// Both external flags come from the properties file and replace whatever the request
		// carried.
		oAnota.setReprex(miEntorno.getProExt());
		oAnota.setRetdex(miEntorno.getTdoExt());

		if (oAnota.getDocAdj() != null) {
			for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {
				// Attachment rows likewise always take tdocExternos, and adloti falls back to
				// locArchivos only when empty.
				oAnota.getDocAdj()[nI].setAdtdex(miEntorno.getTdoExt());
				if ("".equals(oAnota.getDocAdj()[nI].getAdloti())) {
					oAnota.getDocAdj()[nI].setAdloti(miEntorno.getLocArc());
				}
			}
		}
	}




  /**
   * Recorta y normaliza los campos de la anotación y valida sus formatos
   * numéricos y de fecha
   */
  private void validaTamano(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
    // Single space placed between the date format cgfmtf and the hour format cgfmth in the
    // combined date-time checks.
    final String SEPARADOR_FECHA = " ";

    // Pattern used throughout: upper-case where the column holds codes or names, trim, then cut to
    // the column width; "  lib01  " becomes "LIB01".
    oAnota.setRelibr(oAnota.getRelibr().toUpperCase().trim());
    if (oAnota.getRelibr().length() > 10) {
      oAnota.setRelibr(oAnota.getRelibr().substring(0, 10));
    }
    oAnota.setRetire(oAnota.getRetire().toUpperCase().trim());
    // Type and subtype keep only their first letter, so "Salida" becomes "S"; empty values are
    // left for valida to report.
    if (!"".equals(oAnota.getRetire())) {
      oAnota.setRetire(
              oAnota.getRetire().substring(0, 1));
    }
    oAnota.setResure(oAnota.getResure().toUpperCase().trim());
    if (!"".equals(oAnota.getResure())) {
      oAnota.setResure(
              oAnota.getResure().substring(0, 1));
    }
    if (!"".equals(oAnota.getRepres())) {
      // convierteFecha returns an empty string when the value does not match the format, which is
      // reported with the expected pattern; the method stops at the first format error and leaves
      // later fields untouched.
      String xfechaHora = UtilJava.convierteFecha(oAnota.getRepres(),
              miEntorno.getCgfmtf() + SEPARADOR_FECHA + miEntorno.getCgfmth(),
              miEntorno.getCgfmtf() + SEPARADOR_FECHA + miEntorno.getCgfmth(), oCnx);
      if ("".equals(xfechaHora)) {
        ponError(literales.getString("l000620") + " " + literales.getString("j000010")
                + " '" + miEntorno.getCgfmtf() + SEPARADOR_FECHA + miEntorno.getCgfmth()
                + "'.");
        return;
      }
    }
    if (!"".equals(oAnota.getRepresD())) {
      String xfechaHora = UtilJava.convierteFecha(
              oAnota.getRepresD(),
              miEntorno.getCgfmtf(),
              miEntorno.getCgfmtf(), oCnx);
      if ("".equals(xfechaHora)) {
        ponError(literales.getString("l000620") + " " + literales.getString("j000010")
                + " '" + miEntorno.getCgfmtf() + "'.");
        return;
      }
    }
    if (!"".equals(oAnota.getRepresH())) {
      String hora = UtilJava.convierteFecha(oAnota.getRepresH(),
              miEntorno.getCgfmth(),
              miEntorno.getCgfmth(), oCnx);
      if ("".equals(hora)) {
        ponError(literales.getString("l000620") + " " + literales.getString("j000010")
                + " '" + miEntorno.getCgfmth() + "'.");
        return;
      }
    }
    // rendoc is cut to 11 characters before the numeric check, so only the kept prefix has to
    // parse as a number.
    oAnota.setRendoc(oAnota.getRendoc().trim());
    if (oAnota.getRendoc().length() > 11) {
      oAnota.setRendoc(oAnota.getRendoc().substring(0, 11));
    }
    if (!"".equals(oAnota.getRendoc())) {
      try {
        Double.parseDouble(oAnota.getRendoc());
      } catch (NumberFormatException e) {
        ponError(literales.getString("l000650") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setReasun(oAnota.getReasun().trim());
    if (oAnota.getReasun().length() > 2000) {
      oAnota.setReasun(oAnota.getReasun().substring(0, 2000));
    }
    oAnota.setRegrus(oAnota.getRegrus().toUpperCase().trim());
    if (oAnota.getRegrus().length() > 10) {
      oAnota.setRegrus(oAnota.getRegrus().substring(0, 10));
    }
    oAnota.setReusua(oAnota.getReusua().toUpperCase().trim());
    if (oAnota.getReusua().length() > 30) {
      oAnota.setReusua(oAnota.getReusua().substring(0, 30));
    }
    oAnota.setReouor(oAnota.getReouor().toUpperCase().trim());
    if (oAnota.getReouor().length() > 10) {
      oAnota.setReouor(oAnota.getReouor().substring(0, 10));
    }
    oAnota.setReduor(oAnota.getReduor().toUpperCase().trim());
    if (oAnota.getReduor().length() > 10) {
      oAnota.setReduor(oAnota.getReduor().substring(0, 10));
    }
    oAnota.setReodni(oAnota.getReodni().toUpperCase().trim());
    if (oAnota.getReodni().length() > 15) {
      oAnota.setReodni(oAnota.getReodni().substring(0, 15));
    }
    oAnota.setReddni(oAnota.getReddni().toUpperCase().trim());
    if (oAnota.getReddni().length() > 15) {
      oAnota.setReddni(oAnota.getReddni().substring(0, 15));
    }
    oAnota.setRecoto(oAnota.getRecoto().trim());
    if (oAnota.getRecoto().length() > 10) {
      oAnota.setRecoto(oAnota.getRecoto().substring(0, 10));
    }
    // A supplied third-party code must be numeric; an empty one means the code is found later
    // through the document.
    if (!"".equals(oAnota.getRecoto())) {
      try {
        Double.parseDouble(oAnota.getRecoto());
      } catch (NumberFormatException e) {
        ponError(literales.getString("w000150") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setRenoto(oAnota.getRenoto().toUpperCase().trim());
    if (oAnota.getRenoto().length() > 150) {
      oAnota.setRenoto(oAnota.getRenoto().substring(0, 150));
    }
    // repais is the only field tested for null here; the others are dereferenced directly.
    if (oAnota.getRepais() != null) {
      oAnota.setRepais(oAnota.getRepais().toUpperCase().trim());
      if (oAnota.getRepais().length() > 25) {
        oAnota.setRepais(oAnota.getRepais().substring(0, 25));
      }
    }
    oAnota.setRepobl(oAnota.getRepobl().toUpperCase().trim());
    if (oAnota.getRepobl().length() > 50) {
      oAnota.setRepobl(oAnota.getRepobl().substring(0, 50));
    }
    oAnota.setRedire(oAnota.getRedire().toUpperCase().trim());
    if (oAnota.getRedire().length() > 250) {
      oAnota.setRedire(oAnota.getRedire().substring(0, 250));
    }
    oAnota.setRecodp(oAnota.getRecodp().trim());
    if (oAnota.getRecodp().length() > 15) {
      oAnota.setRecodp(oAnota.getRecodp().substring(0, 15));
    }
    oAnota.setRetele(oAnota.getRetele().trim());
    if (oAnota.getRetele().length() > 15) {
      oAnota.setRetele(oAnota.getRetele().substring(0, 15));
    }
    oAnota.setRenfax(oAnota.getRenfax().trim());
    if (oAnota.getRenfax().length() > 15) {
      oAnota.setRenfax(oAnota.getRenfax().substring(0, 15));
    }
    oAnota.setRecoel(oAnota.getRecoel().trim());
    if (oAnota.getRecoel().length() > 75) {
      oAnota.setRecoel(oAnota.getRecoel().substring(0, 75));
    }
    oAnota.setRetsms(oAnota.getRetsms().trim());
    if (oAnota.getRetsms().length() > 15) {
      oAnota.setRetsms(oAnota.getRetsms().substring(0, 15));
    }
    oAnota.setReddeu(oAnota.getReddeu().trim());
    if (oAnota.getReddeu().length() > 75) {
      oAnota.setReddeu(oAnota.getReddeu().substring(0, 75));
    }
    oAnota.setRefavi(oAnota.getRefavi().trim());
    // Flag fields keep only their first character after trimming.
    if (oAnota.getRefavi().length() > 1) {
      oAnota.setRefavi(oAnota.getRefavi().substring(0, 1));
    }
    oAnota.setRefnts(oAnota.getRefnts().trim());
    if (oAnota.getRefnts().length() > 1) {
      oAnota.setRefnts(oAnota.getRefnts().substring(0, 1));
    }
    oAnota.setRercot(oAnota.getRercot().trim());
    if (oAnota.getRercot().length() > 10) {
      oAnota.setRercot(oAnota.getRercot().substring(0, 10));
    }
    if (!"".equals(oAnota.getRercot())) {
      try {
        Double.parseDouble(oAnota.getRercot());
      } catch (NumberFormatException e) {
        ponError(literales.getString("w000151") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setRernom(oAnota.getRernom().toUpperCase().trim());
    if (oAnota.getRernom().length() > 150) {
      oAnota.setRernom(oAnota.getRernom().substring(0, 150));
    }
    oAnota.setRerdni(oAnota.getRerdni().toUpperCase().trim());
    if (oAnota.getRerdni().length() > 15) {
      oAnota.setRerdni(oAnota.getRerdni().substring(0, 15));
    }
    oAnota.setRerpai(oAnota.getRerpai().toUpperCase().trim());
    if (oAnota.getRerpai().length() > 25) {
      oAnota.setRerpai(oAnota.getRerpai().substring(0, 25));
    }
    oAnota.setRerpob(oAnota.getRerpob().toUpperCase().trim());
    if (oAnota.getRerpob().length() > 50) {
      oAnota.setRerpob(oAnota.getRerpob().substring(0, 50));
    }
    oAnota.setRerdir(oAnota.getRerdir().toUpperCase().trim());
    if (oAnota.getRerdir().length() > 250) {
      oAnota.setRerdir(oAnota.getRerdir().substring(0, 250));
    }
    oAnota.setRercod(oAnota.getRercod().trim());
    if (oAnota.getRercod().length() > 15) {
      oAnota.setRercod(oAnota.getRercod().substring(0, 15));
    }
    oAnota.setRertel(oAnota.getRertel().trim());
    if (oAnota.getRertel().length() > 15) {
      oAnota.setRertel(oAnota.getRertel().substring(0, 15));
    }
    oAnota.setRernfa(oAnota.getRernfa().trim());
    if (oAnota.getRernfa().length() > 15) {
      oAnota.setRernfa(oAnota.getRernfa().substring(0, 15));
    }
    oAnota.setRercoe(oAnota.getRercoe().trim());
    if (oAnota.getRercoe().length() > 75) {
      oAnota.setRercoe(oAnota.getRercoe().substring(0, 75));
    }
    oAnota.setRetran(oAnota.getRetran().trim());
    // retran keeps two characters and must then parse as a number.
    if (oAnota.getRetran().length() > 2) {
      oAnota.setRetran(oAnota.getRetran().substring(0, 2));
    }
    if (!"".equals(oAnota.getRetran())) {
      try {
        Double.parseDouble(oAnota.getRetran());
      } catch (NumberFormatException e) {
        ponError(literales.getString("e010109") + " "
                + literales.getString("j000015"));
        return;
      }
    }
    oAnota.setReobse(oAnota.getReobse().trim());
    if (oAnota.getReobse().length() > 500) {
      oAnota.setReobse(oAnota.getReobse().substring(0, 500));
    }
    oAnota.setReipro(oAnota.getReipro().trim());
    if (oAnota.getReipro().length() > 10) {
      oAnota.setReipro(oAnota.getReipro().substring(0, 10));
    }
    oAnota.setExpediente(oAnota.getExpediente().trim());
    if (oAnota.getExpediente().length() > 30) {
      oAnota.setExpediente(oAnota.getExpediente().substring(0, 30));
    }
    oAnota.setProcedimiento(oAnota.getProcedimiento().trim());
    if (oAnota.getProcedimiento().length() > 5) {
      oAnota.setProcedimiento(oAnota.getProcedimiento().substring(0, 5));
    }
    oAnota.setSignatura(oAnota.getSignatura().trim());
    if (oAnota.getSignatura().length() > 30) {
      oAnota.setSignatura(oAnota.getSignatura().substring(0, 30));
    }
    // refrec is cut to one character without trimming, unlike the other flags.
    if (oAnota.getRefrec().length() > 1) {
      oAnota.setRefrec(oAnota.getRefrec().substring(0, 1));
    }
    // refeco, when given, must match the date format cgfmtf.
    if (!"".equals(oAnota.getRefeco())) {
      String fecha = UtilJava.convierteFecha(
              oAnota.getRefeco(),
              miEntorno.getCgfmtf(),
              miEntorno.getCgfmtf(), oCnx);
      if ("".equals(fecha)) {
        ponError(literales.getString("w000160") + " "
                + literales.getString("j000010") + " '" + miEntorno.getCgfmtf() + "'.");
        return;
      }
    }
    oAnota.setRekrdc(oAnota.getRekrdc().trim());
    if (oAnota.getRekrdc().length() > 128) {
      oAnota.setRekrdc(oAnota.getRekrdc().substring(0, 128));
    }
    // Each attachment row is normalized the same way. A bad adfedo stops the method, while a bad
    // adimpo is recorded and the loop goes on with the next row.
    if (oAnota.getDocAdj() != null) {
      for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {
        oAnota.getDocAdj()[nI].setAdtido(
                oAnota.getDocAdj()[nI].getAdtido().trim());
        if (oAnota.getDocAdj()[nI].getAdtido().length() > 10) {
          oAnota.getDocAdj()[nI].setAdtido(
                  oAnota.getDocAdj()[nI].getAdtido().substring(0, 10));
        }
        oAnota.getDocAdj()[nI].setAdloti(
                oAnota.getDocAdj()[nI].getAdloti().trim());
        if (oAnota.getDocAdj()[nI].getAdloti().length() > 1) {
          oAnota.getDocAdj()[nI].setAdloti(
                  oAnota.getDocAdj()[nI].getAdloti().substring(0, 1));
        }
        oAnota.getDocAdj()[nI].setAdtdex(
                oAnota.getDocAdj()[nI].getAdtdex().trim());
        if (oAnota.getDocAdj()[nI].getAdtdex().length() > 1) {
          oAnota.getDocAdj()[nI].setAdtdex(
                  oAnota.getDocAdj()[nI].getAdtdex().substring(0, 1));
        }
        oAnota.getDocAdj()[nI].setAdtitu(
                oAnota.getDocAdj()[nI].getAdtitu().trim());
        if (oAnota.getDocAdj()[nI].getAdtitu().length() > 2000) {
          oAnota.getDocAdj()[nI].setAdtitu(
                  oAnota.getDocAdj()[nI].getAdtitu().substring(0, 2000));
        }
        oAnota.getDocAdj()[nI].setAdlova(
                oAnota.getDocAdj()[nI].getAdlova().trim());
        if (oAnota.getDocAdj()[nI].getAdlova().length() > 2000) {
          oAnota.getDocAdj()[nI].setAdlova(
                  oAnota.getDocAdj()[nI].getAdlova().substring(0, 2000));
        }
        oAnota.getDocAdj()[nI].setAdarch(
                oAnota.getDocAdj()[nI].getAdarch().trim());
        if (oAnota.getDocAdj()[nI].getAdarch().length() > 2000) {
          oAnota.getDocAdj()[nI].setAdarch(
                  oAnota.getDocAdj()[nI].getAdarch().substring(0, 2000));
        }
        if (!"".equals(oAnota.getDocAdj()[nI].getAdfedo())) {
          String fecha = UtilJava.convierteFecha(
                  oAnota.getDocAdj()[nI].getAdfedo(),
                  miEntorno.getCgfmtf(), miEntorno.getCgfmtf(), oCnx);
          if ("".equals(fecha)) {
            ponError(literales.getString("l000190").concat(" ").concat(
                    literales.getString("j000010")).concat(" '").concat(
                    miEntorno.getCgfmtf()).concat("'."));
            return;
          }
        }
        oAnota.getDocAdj()[nI].setAdtiva(
                oAnota.getDocAdj()[nI].getAdtiva().trim());
        if (oAnota.getDocAdj()[nI].getAdtiva().length() > 1) {
          oAnota.getDocAdj()[nI].setAdtiva(
                  oAnota.getDocAdj()[nI].getAdtiva().substring(0, 1));
        }
        if (!"".equals(oAnota.getDocAdj()[nI].getAdimpo())) {
          try {
            // verificayTransforma throws NumberFormatException for an amount it rejects; the
            // message is l000696 followed by j000012.
            Numero nAdimpo = new Numero(oAnota.getDocAdj()[nI].getAdimpo());
            nAdimpo.verificayTransforma(2, 11, 2, 0);
          } catch (NumberFormatException e) {
            ponError(literales.getString("l000696").concat(" ").concat(
                    literales.getString("j000012")));
          }
        }
      }
    }
    // GENES identifiers are checked only when the GENES connection is enabled, and must be numeric
    // when present.
    if ("S".equals(miEntorno.getConGENES())) {
      oAnota.setIdGenesOrigen(oAnota.getIdGenesOrigen().trim());
      if (!"".equals(oAnota.getIdGenesOrigen())) {
        try {
          Double.parseDouble(oAnota.getIdGenesOrigen());
        } catch (NumberFormatException e) {
          ponError("Identificador de GENES de Origen".concat(" ").concat(
                  literales.getString("j000015")));
          return;
        }
      }

      oAnota.setIdGenesDestino(oAnota.getIdGenesDestino().trim());
      if (!"".equals(oAnota.getIdGenesDestino())) {
        try {
          Double.parseDouble(oAnota.getIdGenesDestino());
        } catch (NumberFormatException e) {
          ponError("Identificador de GENES de Destino".concat(" ").concat(
                  literales.getString("j000015")));
          return;
        }
      }
    }
    // The certificate holder fields are normalized last; cargaEntorno has already copied them into
    // the environment as received.
    oAnota.setUscnif(oAnota.getUscnif().toUpperCase().trim());
    if (oAnota.getUscnif().length() > 10) {
      oAnota.setUscnif(oAnota.getUscnif().substring(0, 10));
    }

    oAnota.setUscnom(oAnota.getUscnom().toUpperCase().trim());
    if (oAnota.getUscnom().length() > 150) {
      oAnota.setUscnom(oAnota.getUscnom().substring(0, 150));
    }

  }

  /**
   * Convierte los códigos de GENES en unidades orgánicas de Reda
   */
  private void convierteGenesRegistro(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
    // A GENES identifier and an explicit unit code for the same side exclude each other (w000195);
    // an identifier with no matching unit gives w000200. Origin is handled before destination and
    // the first error ends the method.
    if (!"".equals(oAnota.getIdGenesOrigen())) {
      if (!oAnota.getReouor().equals("")) {
        ponError(literales.getString("w000195"));
        return;
      }
      // dameUnidad maps the identifier to a unit code, empty when none matches. It runs before
      // validaTamano, so the identifier has not yet been trimmed or checked as numeric here.
      oAnota.setReouor(UOrganica2Genes.dameUnidad(miEntorno, oAnota.getIdGenesOrigen(), oCnx));
      if ("".equals(oAnota.getReouor())) {
        ponError(literales.getString("w000200"));
        return;
      }

    }
    if (!"".equals(oAnota.getIdGenesDestino())) {
      if (!oAnota.getReduor().equals("")) {
        ponError(literales.getString("w000195"));
        return;
      }
      oAnota.setReduor(UOrganica2Genes.dameUnidad(miEntorno, oAnota.getIdGenesDestino(), oCnx));
      if ("".equals(oAnota.getReduor())) {
        ponError(literales.getString("w000200"));
        return;
      }
    }

  }





	/**
	 * Checks required data in a fixed order, records only the first failure and returns at once.
	 * EE needs an origin document and a destination unit; EI and SI need both units and drop
	 * third-party data; SE needs an origin unit and a destination document. Common rules follow
	 * for the representative's document, names, group-required fields, dates and attachments.
	 */
	private void valida(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
		Vector<String> v = new Vector<String>();
		String cResult = "";

		if ("".equals(oAnota.getRelibr())) {
			ponError(literales.getString("w000000"));
			return;
		}

		if ("".equals(oAnota.getRetire())) {
			ponError(literales.getString("w000015"));
			return;
		}
		// After validaTamano retire is a single upper-case letter, and only E and S are accepted.
		if (!oAnota.getRetire().equals("E") && !oAnota.getRetire().equals("S")) {
			ponError(literales.getString("w000020"));
			return;
		}
		if ("".equals(oAnota.getResure())) {
			ponError(literales.getString("w000025"));
			return;
		}
		if (!oAnota.getResure().equals("E") && !oAnota.getResure().equals("I")) {
			ponError(literales.getString("w000030"));
			return;
		}
		String cTipAnota = oAnota.getRetire().concat(oAnota.getResure());

		if (cTipAnota.equals("E".concat("E"))) {
			// w000035 when nothing identifies the third party; w000041 when some data exist but
			// the document is missing.
			if ("".equals(oAnota.getReodni())
					&& "".equals(oAnota.getRenoto())
					&& "".equals(oAnota.getRecoto())) {
				ponError(literales.getString("w000035"));
				return;
			}
			if ("".equals(oAnota.getReodni())) {
				ponError(literales.getString("w000041"));
				return;
			}
			// When quitaNumeros leaves fewer than three characters the value is checked with
			// dniCorrecto and rewritten by dniConLetra; other identifiers skip both steps.
			if (UtilJava.quitaNumeros(oAnota.getReodni()).length() < 3) {
				if (!org.sydaza.red.Tercero.dniCorrecto(oAnota.getReodni(), oCnx)) {
					ponError(literales.getString("w000040"));
					return;
				}
				oAnota.setReodni(org.sydaza.red.Tercero.dniConLetra(oAnota.getReodni(), oCnx));
			}
			// When the caller also gave a third-party code, existeDNI must confirm it matches this
			// document; "N" in the first element gives w000165.
			if (!"".equals(oAnota.getRecoto())) {
				v = org.sydaza.red.Tercero.existeDNI(oAnota.getReodni(), oAnota.getRecoto(),
						oCnx);
				cResult = v.elementAt(0);
				if ("N".equals(cResult)) {
					ponError(literales.getString("w000165"));
					return;
				}
			}
			if ("".equals(oAnota.getReduor())) {
				ponError(literales.getString("w000045"));
				return;
			}
		}

		// EI - SI
		if (cTipAnota.equals("EI") || cTipAnota.equals("SI")) {
			if ("".equals(oAnota.getReouor())) {
				ponError(literales.getString("w000050"));
				return;
			}
			if ("".equals(oAnota.getReduor())) {
				ponError(literales.getString("w000045"));
				return;
			}
			// Internal entries carry no third party, so name, origin document and reddeu are
			// cleared even if they were sent.
			oAnota.setRenoto("");
			oAnota.setReodni("");
			oAnota.setReddeu("");
		}

		// SALIDA AL EXTERIOR
		if (cTipAnota.equals("SE")) {
			if ("".equals(oAnota.getReouor())) {
				ponError(literales.getString("w000050"));
				return;
			}
			if ("".equals(oAnota.getReddni())
					&& "".equals(oAnota.getRenoto())
					&& "".equals(oAnota.getRecoto())) {
				ponError(literales.getString("w000055"));
				return;
			}
			if ("".equals(oAnota.getReddni())) {
				ponError(literales.getString("w000061"));
				return;
			}
			if (UtilJava.quitaNumeros(oAnota.getReddni()).length() < 3) {
				if (!org.sydaza.red.Tercero.dniCorrecto(oAnota.getReddni(), oCnx)) {
					ponError(literales.getString("w000060"));
					return;
				}
				oAnota.setReddni(org.sydaza.red.Tercero.dniConLetra(oAnota.getReddni(), oCnx));
			}
			if (!"".equals(oAnota.getRecoto())) {
				v = org.sydaza.red.Tercero.existeDNI(oAnota.getReddni(), oAnota.getRecoto(),
						oCnx);
				cResult = v.elementAt(0);
				if ("N".equals(cResult)) {
					ponError(literales.getString("w000165"));
					return;
				}
			}
		}
		// A representative document gets the same check and rewrite as the third party's.
		if (!"".equals(oAnota.getRerdni())) {
			if (UtilJava.quitaNumeros(oAnota.getRerdni()).length() < 3) {
				if (!org.sydaza.red.Tercero.dniCorrecto(oAnota.getRerdni(), oCnx)) {
					ponError(literales.getString("w000065"));
					return;
				}
				oAnota.setRerdni(org.sydaza.red.Tercero.dniConLetra(oAnota.getRerdni(), oCnx));
			}
		}
		// The name check applies only when cgsept and cgndni are configured and the document
		// starts with a digit. The substring always has a character to take: EE and SE both
		// required a non-empty document above, and EI and SI cleared renoto, so they never enter
		// this block.
		if (!"".equals(oAnota.getRenoto())) {
			if (!"".equals(miEntorno.getCgsept())
					&& !"".equals(miEntorno.getCgndni())) {
				String cPos0 = "";
				if (cTipAnota.equals("EE")) {
					cPos0 = oAnota.getReodni().substring(0, 1);
				} else {
					cPos0 = oAnota.getReddni().substring(0, 1);
				}
				if ("0".equals(cPos0) || "1".equals(cPos0) || "2".equals(cPos0)
						|| "3".equals(cPos0) || "4".equals(cPos0)
						|| "5".equals(cPos0) || "6".equals(cPos0)
						|| "7".equals(cPos0) || "8".equals(cPos0)
						|| "9".equals(cPos0)) {
					if (!org.sydaza.red.Tercero.nombreCorrecto(oAnota.getRenoto())) {
						ponError(literales.getString("w000130")
								+ " '" + oAnota.getRenoto() + "'");
						return;
					}
				}
			}
		}
		// Same rule for the representative's name, with a non-empty rerdni guarding the substring.
		if (!"".equals(oAnota.getRernom()) && !"".equals(oAnota.getRerdni())) {
			if (!"".equals(miEntorno.getCgsept())
					&& !"".equals(miEntorno.getCgndni())) {
				String cPos0 = "";
				cPos0 = oAnota.getRerdni().substring(0, 1);
				if ("0".equals(cPos0) || "1".equals(cPos0) || "2".equals(cPos0)
						|| "3".equals(cPos0) || "4".equals(cPos0)
						|| "5".equals(cPos0) || "6".equals(cPos0)
						|| "7".equals(cPos0) || "8".equals(cPos0)
						|| "9".equals(cPos0)) {
					if (!org.sydaza.red.Tercero.nombreCorrecto(oAnota.getRernom())) {
						ponError(literales.getString("w000130")
								+ " '" + oAnota.getRernom() + "'");
						return;
					}
				}
			}
		}
		// The group settings gupsob, gutrob and guasob, when non-empty, make procedure, transfer
		// and subject required, checked in that order.
		if (!"".equals(miEntorno.getGupsob())) {
			if ("".equals(oAnota.getReipro())) {
				ponError(literales.getString("w000075"));
				return;
			}
		}
		if (!"".equals(miEntorno.getGutrob())) {
			if ("".equals(oAnota.getRetran())) {
				ponError(literales.getString("w000080"));
				return;
			}
		}
		if (!"".equals(miEntorno.getGuasob())) {
			if ("".equals(oAnota.getReasun())) {
				ponError(literales.getString("w000090"));
				return;
			}
		}

		// A refeco value needs refrec as well (w000110).
		if (!"".equals(oAnota.getRefeco())) {
			if ("".equals(oAnota.getRefrec())) {
				ponError(literales.getString("w000110"));
				return;
			}
		}

		// Every attachment row needs adtido, and adfedo too when gufdob is set; with no rows at
		// all, a non-empty gutdob makes documentation required.
		if (oAnota.getDocAdj() != null) {
			for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {
				if ("".equals(oAnota.getDocAdj()[nI].getAdtido())) {
					ponError(literales.getString("w000175"));
					return;
				}
				if ("".equals(oAnota.getDocAdj()[nI].getAdfedo())) {
					if (!"".equals(miEntorno.getGufdob())) {
						ponError(literales.getString("w000085"));
						return;
					}
				}
			}
		} else {
			if (!"".equals(miEntorno.getGutdob())) {
				ponError(literales.getString("w000070"));
				return;
			}
		}
	}

	/**
	 * Moves ErrorAviso messages into oError through ponError, so they also raise the error flag; a
	 * null or empty list changes nothing.
	 */
	private void pasarErrores(ErrorAviso oEr_Av) {
		Vector<String> vError = new Vector<String>();
		vError = oEr_Av.getError();
		if (vError == null || vError.isEmpty()) {
			return;
		}
		for (int x = 0; x < vError.size(); x++) {
			ponError(vError.elementAt(x));
		}
	}

	/**
	 * Anotacion overload: marks the anotation as failed and replaces its excepciones with every
	 * message in oError, in order; with no messages the anotation is left as it is.
	 */
	private void ponErrores(Anotacion oAnota) {
		if (oError.size() == 0) {
			return;
		}
		oAnota.setError(true);
		String[] excepciones = new String[oError.size()];
		for (int x = 0; x < oError.size(); x++) {
			excepciones[x] = oError.elementAt(x);
		}
		oAnota.setExcepciones(excepciones);
	}

	/**
	 * Returns the current request's attachments in the order the collection yields them, or an
	 * empty array when the message has none; registrar and incluirDocumentacion pair them by index
	 * with the attachment descriptions.
	 */
	private AttachmentPart[] getMessageAttachments() throws AxisFault {
		// Get the current Message Context, from thread local storage
		MessageContext msgContext = MessageContext.getCurrentContext();
		// Get the Request Message ...
		Message reqMsg = msgContext.getRequestMessage();
		// get out the attachments object associated with this message
		Attachments messageAttachments = reqMsg.getAttachmentsImpl();

		// An empty array keeps the callers' count comparison working instead of failing on null.
		if (messageAttachments == null) {
			return new AttachmentPart[0];
		}
		AttachmentPart oPart;

		ArrayList<AttachmentPart> oAtach = new ArrayList<AttachmentPart>();

		Collection<AttachmentPart> oLista = messageAttachments.getAttachments();
		for (Iterator<AttachmentPart> it = oLista.iterator(); it.hasNext();) {
			oPart = it.next();
			oAtach.add(oPart);
		}

		return oAtach.toArray(new AttachmentPart[0]);
	}

	/**
	 * Lists organizational units of a version from the redlispd_v2 view. cVersion "A" means the
	 * version configured in redconfi; cVigencia "V" keeps only units in force today; cOrden "C"
	 * adds a condition and no ordering, while any other value orders by the NLS form of eonoeo and
	 * then eouorg. On error the rows are not set on the result and messages are attached instead.
	 */
	public ListaUO dameEO(String cSist, String cVersion, String cVigencia,
			String cOrden) {
		DatosUO oDatosUO = new DatosUO();
		ListaUO oListaUO = new ListaUO();
		ArrayList<DatosUO> oLista = new ArrayList<DatosUO>();

		Anotacion oAnota = new Anotacion();
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		String cSql = "";
		String cSqlFecha = "";
		String cEofech = "";
		RedConfiguracion miConf = null;
		Conexion oCnx = null;
		try {
			oCnx = conecta(cSist);
			if (isError()) {
				throw new MensajeException("ER_AV");
			}
			// leeConf reads only cgvers and cgfmtf, the two values this query needs.
			miConf = leeConf(cSist, oAnota, oCnx);

			int nPos;
			// Three placeholders compare today's date with eoobde and eoobso; a null eoobde or
			// eoobso is replaced by today's date, so a missing bound never excludes a unit.
			if ("V".equals(cVigencia)) {
				cSqlFecha = Cadenas
						.concatenar(new String[] { " and trunc(to_date(?, '",
								miConf.getCgfmtf(),
								"'), 'dd')",
								" between nvl(eoobde, trunc(to_date(?, '",
								miConf.getCgfmtf(),
								"'), 'dd')) and nvl(eoobso, to_date(?, '",
								miConf.getCgfmtf(), "'))" });
			}

			cSql = Cadenas
					.concatenar(new String[] {
							"SELECT eovers, eouorg, eonoeo, eonoea, eouord, to_char(eoobde, '",
							miConf.getCgfmtf(),
							"'), to_char(eoobso, '",
							miConf.getCgfmtf(),
							"'),",
							"       pdidpd, pdpais, pdpobl, pddire, eocodp, eotele, eonfax,",
							"       eocoin, eocoex, eohora, eoobse, eoreco",
							" FROM redlispd_v2", " WHERE eovers = ?",
							cSqlFecha });
			// eouorg >= chr(0) adds a condition without an ORDER BY clause.
			if ("C".equals(cOrden)) {
				cSql = Cadenas.concatenar(new String[] { cSql, " AND   eouorg >= chr(0)" });
			} else {
				cSql = Cadenas.concatenar(new String[] { cSql, " ORDER BY ", Oracle.nls(
						"eonoeo"), ", eouorg" });
			}

			oPstm = oCnx.prepareStatement(cSql);

			// Placeholders are bound in SQL order: the version of the WHERE clause first, then the
			// three dates of the validity filter.
			nPos = 1;
			if ("A".equals(cVersion)) {
				oPstm.setString(nPos++, miConf.getCgvers());
			} else {
				oPstm.setString(nPos++, cVersion);
			}
			if ("V".equals(cVigencia)) {
				// The same date, formatted with cgfmtf, fills all three placeholders.
				cEofech = UtilJava.hoy(miConf.getCgfmtf(), oCnx);
				oPstm.setString(nPos++, cEofech);
				oPstm.setString(nPos++, cEofech);
				oPstm.setString(nPos++, cEofech);
			}

			oRset = oPstm.executeQuery();

			// Columns are read by position, matching the SELECT list: 1 is eovers, 8 is pdidpd
			// stored as eoidpd, 19 is eoreco.
			while (oRset.next()) {
				oDatosUO = new DatosUO();
				oDatosUO.setEovers(oRset.getString(1));
				oDatosUO.setEouorg(oRset.getString(2));
				oDatosUO.setEonoeo(oRset.getString(3));
				oDatosUO.setEonoea(oRset.getString(4));
				oDatosUO.setEouord(oRset.getString(5));
				oDatosUO.setEoobde(oRset.getString(6));
				oDatosUO.setEoobso(oRset.getString(7));
				oDatosUO.setEoidpd(oRset.getString(8));
				oDatosUO.setPdpais(oRset.getString(9));
				oDatosUO.setPdpobl(oRset.getString(10));
				oDatosUO.setPddire(oRset.getString(11));
				oDatosUO.setEocodp(oRset.getString(12));
				oDatosUO.setEotele(oRset.getString(13));
				oDatosUO.setEonfax(oRset.getString(14));
				oDatosUO.setEocoin(oRset.getString(15));
				oDatosUO.setEocoex(oRset.getString(16));
				oDatosUO.setEohora(oRset.getString(17));
				oDatosUO.setEoobse(oRset.getString(18));
				oDatosUO.setEoreco(oRset.getString(19));
				oLista.add(oDatosUO);
			}
			oListaUO.setArrDatosUO(oLista.toArray(new DatosUO[0]));
		} catch (MensajeException oMEx) {
		} catch (SQLException oSqlE) {
			// Only a generic message is recorded; the SQLException detail is not kept.
			ponError("Error de SQL");
		} finally {
			try {
				if (oPstm != null) {
					oPstm.close();
				}
				if (oRset != null) {
					oRset.close();
				}
			} catch (SQLException oSqlE) {
			}
			try {
				if (oCnx != null) {
					oCnx.cerrarConexion();
				}
			} catch (MensajeException e) {
			}
		}
		ponErroresUO(oListaUO);
		return oListaUO;
	}

	/**
	 * Builds a RedConfiguracion holding only cgvers and cgfmtf, read from the first redconfi row;
	 * without a row or on an SQL error both keep the object's initial values. The language comes
	 * from the properties file.
	 */
	private RedConfiguracion leeConf(String cSist, Anotacion oAnota,
			Conexion oCnx) {
		String cSql = "";
		PreparedStatement oPstm = null;
		ResultSet oRset = null;
		boolean lResul = false;
		RedConfiguracion miConf = null;
		Configuracion oConfig = null;

		String cIdioma = "";
		try {
			oConfig = GestorConfiguraciones.getConfiguracion(cSist
					.toLowerCase().concat(".properties"), this.getClass()
					.getClassLoader());
		} catch (IOException oEx) {
			ponError("Problemas al leer el fichero "
					.concat(cSist.toLowerCase()).concat(".properties."));
		}
		// Without a readable configuration the default language is used
		cIdioma = oConfig != null ? oConfig.getProperty("idioma", "ES") : "ES";

		Locale miLocale = new Locale(cIdioma, "");
		miConf = new RedConfiguracion(miLocale);

		try {
			cSql = "SELECT cgvers, cgfmtf FROM redconfi";
			oPstm = oCnx.prepareStatement(cSql);
			oRset = oPstm.executeQuery();
			// Only the first row is read.
			lResul = oRset.next();
			if (lResul) {
				miConf.setCgvers(oRset.getString(1));
				miConf.setCgfmtf(oRset.getString(2));
			}
		} catch (SQLException oSqlE) {
			lResul = false;
		} finally {
			try {
				if (oRset != null) {
					oRset.close();
				}
				if (oPstm != null) {
					oPstm.close();
				}
			} catch (SQLException oSqlE2) {
			}
		}
		return miConf;
	}

	/**
	 * ListaUO counterpart of ponErrores: sets the flag and replaces excepciones only when oError
	 * holds messages.
	 */
	private void ponErroresUO(ListaUO oListaUO) {
		if (oError.size() == 0) {
			return;
		}
		oListaUO.setError(true);
		String[] excepciones = new String[oError.size()];
		for (int x = 0; x < oError.size(); x++) {
			excepciones[x] = oError.elementAt(x);
		}
		oListaUO.setExcepciones(excepciones);
	}


    /**
     * Runs the same preparation as registrar (defaults, trimming, validation, third party and
     * representative) but calls validaAlta and validaModifica where registrar inserts or modifies,
     * and issues no commit. convierteGenesRegistro is not called here. Storage folders or FTP
     * paths for attachments are still prepared, and in local mode the folder must lie inside
     * pathSubida.
     */
    public Anotacion validaAnotacion(String cSist, Anotacion oAnota) {
        RedEntorno miEntorno = null;
        Registro oReg = null;
        ErrorAviso oEr_Av = new ErrorAviso();
        Conexion oCnx = null;
        try {
            oCnx = this.conecta(cSist);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            this.defecto(oAnota, miEntorno, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            this.validaTamano(oAnota, miEntorno, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            this.valida(oAnota, miEntorno, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            String cTipoAnota = oAnota.getRetire().concat(oAnota.getResure());
            if (cTipoAnota.equals("E".concat("E")) || cTipoAnota.equals("S".concat("E"))) {
                this.validaGestionarTercero(oAnota, miEntorno, oCnx, oEr_Av);
                if (!"".equals(oAnota.getRerdni())) {
                    this.validaGestionarRepresentante(oAnota, miEntorno, oCnx, oEr_Av);
                }
            }
            oReg = new Registro(oAnota.getRevers(), oAnota.getRelibr(), oAnota.getRetire(), oAnota.getResure(), oAnota.getRepres(), oAnota.getRepresD(), oAnota.getRepresH(), oAnota.getReejer(), "", oAnota.getRendoc(), oAnota.getReasun(), oAnota.getRegrus(), oAnota.getReouor(), oAnota.getReduor(), oAnota.getRecoto(), oAnota.getReodni(), oAnota.getRenoto(), oAnota.getReddni(), oAnota.getRenoto(), oAnota.getRetran(), oAnota.getReobse(), oAnota.getRefrec(), oAnota.getRefeco(), oAnota.getReipro(), oAnota.getExpediente(), oAnota.getProcedimiento(), oAnota.getSignatura(), oAnota.getRercot(), oAnota.getRerdni(), oAnota.getRernom(), "", oAnota.getRehpot(), oAnota.getReprex(), oAnota.getRetdex(), oAnota.getRekrdc(), "", miEntorno.getLocale());
            oReg.ponerIdentificacion(miEntorno);
            oReg.validaAlta("", "A", miEntorno, oCnx, oEr_Av);
            if (oAnota.getDocAdj() != null) {
                org.sydaza.red.DocumentacionAdj oDocAdj = null;
                File oDirectorio = null;
                TransferenciasFTP oTran = null;
                try {
                    // Folders are prepared only in FTP storage mode when files are declared.
                    int numFic = oAnota.getNomFic() == null ? 0 : oAnota.getNomFic().length;
                    if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) && numFic > 0) {
                        if (miEntorno.getTieneFTP()) {
                            oTran = new TransferenciasFTP(miEntorno.getFtpUrl(), Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
                            oTran.comprobarPathFtp(oAnota.getReapua(), true);
                        } else {
                            oDirectorio = new File(miEntorno.getPathSubida() + File.separator + oAnota.getReapua());
                            // reapua is joined to pathSubida, so a value holding ".." or
                            // separators could name a folder elsewhere; estaDentro rejects any
                            // folder that does not resolve inside pathSubida.
                            if (!this.estaDentro(new File(miEntorno.getPathSubida() + File.separator), oDirectorio)) {
                                throw new MensajeException("ER_AV");
                            }
                            if (!oDirectorio.exists()) {
                                oDirectorio.mkdirs();
                            }
                        }
                    }
                    for (int nI = 0; nI < oAnota.getDocAdj().length; ++nI) {
                        oDocAdj = new org.sydaza.red.DocumentacionAdj(oAnota.getReapua(), oAnota.getDocAdj()[nI].getAdtdex(), oAnota.getDocAdj()[nI].getAdtido(), oAnota.getDocAdj()[nI].getAdtitu(), oAnota.getDocAdj()[nI].getAdloti(), oAnota.getDocAdj()[nI].getAdlova(), oAnota.getDocAdj()[nI].getAdarch(), oAnota.getDocAdj()[nI].getAdfedo(), oAnota.getDocAdj()[nI].getAdtiva(), oAnota.getDocAdj()[nI].getAdimpo(), oAnota.getDocAdj()[nI].getSistemaRDF(), oAnota.getRepres(), miEntorno.getLocale());
                        oDocAdj.setAdnatu(oAnota.getDocAdj()[nI].getNaturaleza());
                        oDocAdj.validaAlta(miEntorno, oCnx, oEr_Av);
                    }
                }
                catch (Throwable e) {
                    // Any failure, including the estaDentro rejection or a bad ftpPort, is
                    // reported as w000135.
                    oEr_Av.setError(this.literales.getString("w000135"));
                    throw new MensajeException("ER_AV");
                }
            }
        }
        catch (MensajeException e) {
            try {
                if (oCnx != null) {
                    oCnx.hacerRollback();
                }
            }
            catch (SQLException ex) {
                UtilJava.getLog().error("Problema al hacer rollback.", ex);
            }
        }
        finally {
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            }
            catch (MensajeException e) {
                // empty catch block
            }
        }
        this.pasarErrores(oEr_Av);
        this.ponErrores(oAnota);
        return oAnota;
    }

    /**
     * Tells whether oRuta resolves to oBase or to a path below it, comparing canonical paths so
     * ".." segments are resolved first. The separator is appended before the prefix test: with
     * base /data/sub, /data/sub/123 is accepted, /data/subx is rejected, and /data/sub/../x
     * resolves to /data/x and is rejected. getCanonicalPath may throw IOException, which
     * propagates to the caller.
     */
    private boolean estaDentro(File oBase, File oRuta) throws IOException {
        String cBase = oBase.getCanonicalPath();
        String cRuta = oRuta.getCanonicalPath();
        if (cRuta.equals(cBase)) {
            return true;
        }
        String cPrefijo = cBase.endsWith(File.separator) ? cBase : cBase + File.separator;
        return cRuta.startsWith(cPrefijo);
    }

    /**
     * Counterpart of gestionarTercero that calls validaAlta where that method calls insertarClase,
     * and validaModifica where it calls actualizarTercero and modificarClase. Blocking,
     * verification and data-present rules are the same, and code, document and name are copied
     * back into the anotation in the same places.
     */
    private void validaGestionarTercero(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        org.sydaza.red.Tercero oTer = null;
        String cTipoAnota = new StringBuilder(String.valueOf(oAnota.getRetire())).append(oAnota.getResure()).toString();
        // For "EE" the identifier is taken from reodni, and for any other type from reddni. The
        // setReodni/setReddni calls below follow the same rule.
        String tondni = cTipoAnota.equals("EE") ? oAnota.getReodni() : oAnota.getReddni();
        oAnota.setRenoto(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRenoto(), miEntorno));
        Vector<String> v = org.sydaza.red.Tercero.getTocoto(tondni, oCnx);
        String tocoto = v.elementAt(0);
        oAnota.setRecoto(tocoto);
        if ("".equals(tocoto)) {
            String cToftve = "";
            if ("N".equals(UtilJava.dimeNCE(tondni)) && miEntorno.getVteTEL().equals("S")) {
                cToftve = "W";
            }
            oTer = new org.sydaza.red.Tercero(oAnota.getRecoto(), oAnota.getRenoto(), tondni, "", oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(), oAnota.getRecoel(), "", "", oAnota.getRetsms(), oAnota.getReddeu(), oAnota.getRefavi(), oAnota.getRefnts(), "", "", cToftve, "", "", "", "", "", miEntorno.getLocale());
            oTer.validaAlta(miEntorno, oCnx, oEr_Av);
            oAnota.setRecoto(oTer.getTocoto());
            if (cTipoAnota.equals("EE")) {
                oAnota.setReodni(oTer.getTondni());
            } else {
                oAnota.setReddni(oTer.getTondni());
            }
            oAnota.setRenoto(oTer.getNtnoto());
        } else {
            String cTofnac = "";
            String cToftve = "";
            String cTofcad = "";
            String cTousuv = "";
            String cTofecv = "";
            String cTonpob = "";
            String cTonpai = "";
            if (!org.sydaza.red.Tercero.bloqueado(tocoto, oCnx) || !"".equals(miEntorno.getGuadte())) {
                String cTonoto = oAnota.getRenoto();
                cToftve = org.sydaza.red.Tercero.getToftve(tocoto, oCnx);
                if (!cToftve.equals("")) {
                    org.sydaza.red.Tercero miTer = new org.sydaza.red.Tercero(miEntorno.getLocale());
                    miTer.leeDatos(miEntorno, tocoto, oCnx);
                    cTonoto = miTer.getNtnoto();
                    cTofnac = miTer.getTofnac();
                    cToftve = miTer.getToftve();
                    cTofcad = miTer.getTofcad();
                    cTousuv = miTer.getTousuv();
                    cTofecv = miTer.getTofecv();
                    cTonpob = miTer.getTonpob();
                    cTonpai = miTer.getTonpai();
                } else if ("".equals(oAnota.getRenoto())) {
                    cTonoto = org.sydaza.red.Tercero.getTonoto(tocoto, oCnx);
                } else if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni))) {
                    cToftve = "W";
                }
                oTer = new org.sydaza.red.Tercero(tocoto, cTonoto, tondni, "", oAnota.getRepais(), oAnota.getRepobl(), oAnota.getRedire(), oAnota.getRecodp(), oAnota.getRetele(), oAnota.getRenfax(), oAnota.getRecoel(), "", "", oAnota.getRetsms(), oAnota.getReddeu(), oAnota.getRefavi(), oAnota.getRefnts(), "", cTofnac, cToftve, cTofcad, cTousuv, cTofecv, cTonpob, cTonpai, miEntorno.getLocale());
                if (!"".equals(oAnota.getRecodp()) || !"".equals(oAnota.getRetele()) || !"".equals(oAnota.getRenfax()) || !"".equals(oAnota.getRetsms()) || !"".equals(oAnota.getRecoel()) || !"".equals(oAnota.getReddeu()) || !"".equals(oAnota.getRefavi()) || !"".equals(oAnota.getRefnts()) || !"".equals(oAnota.getRepais()) || !"".equals(oAnota.getRepobl()) || !"".equals(oAnota.getRedire()) || !"".equals(oAnota.getRenoto()) || !"".equals(cToftve)) {
                    oTer.validaModifica(miEntorno, oCnx, oEr_Av);
                }
                oAnota.setRenoto(oTer.getNtnoto());
            }
        }
    }

    /**
     * Counterpart of gestionarRepresentante with validaAlta and validaModifica in place of
     * insertarClase and modificarClase; rernom, rercot and rerdni are updated in the same places.
     */
    private void validaGestionarRepresentante(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx, ErrorAviso oEr_Av) throws MensajeException {
        org.sydaza.red.Tercero oTer = null;
        String tondni = oAnota.getRerdni();
        oAnota.setRernom(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRernom(), miEntorno));
        Vector<String> v = org.sydaza.red.Tercero.getTocoto(tondni, oCnx);
        String tocoto = v.elementAt(0);
        oAnota.setRercot(tocoto);
        if ("".equals(tocoto)) {
            String cToftve = "";
            if ("N".equals(UtilJava.dimeNCE(oAnota.getRerdni())) && miEntorno.getVteTEL().equals("S")) {
                cToftve = "W";
            }
            oTer = new org.sydaza.red.Tercero(oAnota.getRercot(), oAnota.getRernom(), oAnota.getRerdni(), "", oAnota.getRerpai(), oAnota.getRerpob(), oAnota.getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(), oAnota.getRercoe(), "", "", "", "", "", "", "", "", cToftve, "", "", "", "", "", miEntorno.getLocale());
            oTer.validaAlta(miEntorno, oCnx, oEr_Av);
            oAnota.setRercot(oTer.getTocoto());
            oAnota.setRerdni(oTer.getTondni());
            oAnota.setRernom(oTer.getNtnoto());
        } else {
            String cTofnac = "";
            String cToftve = "";
            String cTofcad = "";
            String cTousuv = "";
            String cTofecv = "";
            String cTonpob = "";
            String cTonpai = "";
            if (!org.sydaza.red.Tercero.bloqueado(tocoto, oCnx) || !"".equals(miEntorno.getGuadte())) {
                String cTonoto = oAnota.getRernom();
                cToftve = org.sydaza.red.Tercero.getToftve(tocoto, oCnx);
                if (!cToftve.equals("")) {
                    org.sydaza.red.Tercero miTer = new org.sydaza.red.Tercero(miEntorno.getLocale());
                    miTer.leeDatos(miEntorno, tocoto, oCnx);
                    cTonoto = miTer.getNtnoto();
                    cTonoto = miTer.getNtnoto();
                    cTofnac = miTer.getTofnac();
                    cToftve = miTer.getToftve();
                    cTofcad = miTer.getTofcad();
                    cTousuv = miTer.getTousuv();
                    cTofecv = miTer.getTofecv();
                    cTonpob = miTer.getTonpob();
                    cTonpai = miTer.getTonpai();
                } else if ("".equals(oAnota.getRernom())) {
                    cTonoto = org.sydaza.red.Tercero.getTonoto(tocoto, oCnx);
                } else if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni))) {
                    cToftve = "W";
                }
                oTer = new org.sydaza.red.Tercero(tocoto, cTonoto, oAnota.getRerdni(), "", oAnota.getRerpai(), oAnota.getRerpob(), oAnota.getRerdir(), oAnota.getRercod(), oAnota.getRertel(), oAnota.getRernfa(), oAnota.getRercoe(), "", "", "", "", "", "", "", cTofnac, cToftve, cTofcad, cTousuv, cTofecv, cTonpob, cTonpai, miEntorno.getLocale());
                if (!"".equals(oAnota.getRercod()) || !"".equals(oAnota.getRertel()) || !"".equals(oAnota.getRernfa()) || !"".equals(oAnota.getRertsm()) || !"".equals(oAnota.getRercoe()) || !"".equals(oAnota.getRerdde()) || !"".equals(oAnota.getRerfav()) || !"".equals(oAnota.getRerfnt()) || !"".equals(oAnota.getRerpai()) || !"".equals(oAnota.getRerpob()) || !"".equals(oAnota.getRerdir()) || !"".equals(oAnota.getRernom()) || !"".equals(cToftve)) {
                    oTer.validaModifica(miEntorno, oCnx, oEr_Av);
                }
                oAnota.setRernom(oTer.getNtnoto());
            }
        }
    }

    /**
     * Rewrites an existing entry: reads it by reapua, rebuilds the Registro with the stored
     * document and name of its third party and representative, prefixes the subject with cglian
     * and a line break, then saves with modificarClase and commits. Any failure rolls back.
     */
    public Anotacion anularRegistro(String cSist, Anotacion oAnota) {
        ErrorAviso oEr_Av = new ErrorAviso();
        Conexion oCnx = null;
        RedEntorno miEntorno = null;
        Registro oReg = null;
        try {
            oCnx = this.conecta(cSist);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
            if (this.isError()) {
                throw new MensajeException("ER_AV");
            }
            oReg = new Registro(miEntorno.getLocale());
            if (!oReg.leeDatos(miEntorno, oAnota.getReapua(), oCnx)) {
                this.ponError(this.literales.getString("w000170"));
                throw new MensajeException("ER_AV");
            }
            String cTondniO = "";
            String cNtnotoO = "";
            // The third party's document and name are fetched by recoto and placed on the origin
            // side for EE, on the destination side for SE, and left empty for internal types.
            if (oReg.getRetire().concat(oReg.getResure()).equals("EE")) {
                cTondniO = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
                cNtnotoO = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
            }
            String cTondniD = "";
            String cNtnotoD = "";
            if (oReg.getRetire().concat(oReg.getResure()).equals("SE")) {
                cTondniD = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
                cNtnotoD = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
            }
            String cTondniR = "";
            String cNtnotoR = "";
            // The representative is fetched only for external subtypes that have a representative
            // code.
            if (oReg.getResure().equals("E") && !"".equals(oReg.getRercot())) {
                cTondniR = org.sydaza.red.Tercero.getTondni(oReg.getRercot(), oCnx);
                cNtnotoR = org.sydaza.red.Tercero.getTonoto(oReg.getRercot(), oCnx);
            }
            // This constructor call passes the stored reapua and refmui in the positions where
            // registrar passes empty strings, and the stored renoti as its last value.
            oReg = new Registro(oReg.getRevers(), oReg.getRelibr(), oReg.getRetire(), oReg.getResure(), oReg.getRepres(), oReg.getRepresD(), oReg.getRepresH(), oReg.getReejer(), oReg.getReapua(), oReg.getRendoc(), oReg.getReasun(), oReg.getRegrus(), oReg.getReouor(), oReg.getReduor(), oReg.getRecoto(), cTondniO, cNtnotoO, cTondniD, cNtnotoD, oReg.getRetran(), oReg.getReobse(), oReg.getRefrec(), oReg.getRefeco(), oReg.getReipro(), oReg.getReicar(), oReg.getRexpro(), oReg.getRexsig(), oReg.getRercot(), cTondniR, cNtnotoR, oReg.getRefmui(), oReg.getRehpot(), oReg.getReprex(), oReg.getRetdex(), oReg.getRekrdc(), oReg.getRenoti(), miEntorno.getLocale());
            // Attachment rows are loaded into the rebuilt Registro before it is saved.
            oReg.leeDatosDocAdjunta(miEntorno, oReg.getReapua(), oCnx);
            // With a cglian of 10 characters and a subject of 1995, the result has 10 + 1 + 1995 =
            // 2006 characters, and the cut below drops the last 6 characters of the original
            // subject.
            oReg.setReasun(Cadenas.concatenar(new String[]{miEntorno.getCglian(), String.valueOf('\n'), oReg.getReasun()}));
            if (oReg.getReasun().length() > 2000) {
                oReg.setReasun(oReg.getReasun().substring(0, 2000));
            }
            oReg.modificarClase(miEntorno, oCnx, oEr_Av);
            try {
                // Committed only after modificarClase; its messages in oEr_Av are merged after the
                // connection is closed.
                oCnx.hacerCommit();
            }
            catch (SQLException ex) {
                oEr_Av.setError(this.literales.getString("m000060"));
                throw new MensajeException("ER_AV");
            }
        }
        catch (MensajeException e) {
            try {
                if (oCnx != null) {
                    oCnx.hacerRollback();
                }
            }
            catch (SQLException ex) {
                UtilJava.getLog().error("Problema al hacer rollback.", ex);
            }
        }
        finally {
            try {
                if (oCnx != null) {
                    oCnx.cerrarConexion();
                }
            }
            catch (MensajeException e) {
                // empty catch block
            }
        }
        this.pasarErrores(oEr_Av);
        this.ponErrores(oAnota);
        return oAnota;
    }




  /**
   * Añade la documentacion asociada con el registro.
   * @param cSist sistema 
   * @param oAnota anotacion
   */
  public Anotacion incluirDocumentacion(String cSist, Anotacion oAnota) {
    
    ErrorAviso oEr_Av = new ErrorAviso();
    Conexion oCnx = null;
    RedEntorno miEntorno = null;
    Registro oReg = null;

    try {
      
      oCnx = conecta(cSist);
      if (isError()) throw new MensajeException("ER_AV");
      
      miEntorno = cargaEntorno(cSist, oAnota, oCnx);
      if (isError()) throw new MensajeException("ER_AV");

      // Defaults book, type and year from the environment and rejects null attachment entries with
      // w000140.
      defectoDocumentacion(oAnota, miEntorno, oCnx);
      if (isError()) throw new MensajeException("ER_AV");
      
      oReg = new Registro(miEntorno.getLocale());
      // The entry is located by book, year, type and its entry or exit number, not by reapua; the
      // second read then loads its full data through the reapua found.
      if (!oReg.leeDatosTipoNumero(oAnota.getRelibr(), oAnota.getReejer(), oAnota.getRetire(), 
          oAnota.getRenuen(), oAnota.getRenusa(), oCnx)) {
        ponError(literales.getString("w000170"));
        throw new MensajeException("ER_AV");
      }

      if (!oReg.leeDatos(miEntorno, oReg.getReapua(), oCnx)) {
        ponError(literales.getString("w000170"));
        throw new MensajeException("ER_AV");
      }
      oReg.leeDatosTercero(miEntorno, oReg.getReapua(), oCnx);
      
      String cTondniO = "";
      String cNtnotoO = "";
      // Same third-party lookup as anularRegistro: origin side for EE, destination side for SE,
      // representative for external subtypes.
      if (oReg.getRetire().concat(oReg.getResure()).equals("EE")) {
        cTondniO = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
        cNtnotoO = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
      }
      
      String cTondniD = "";
      String cNtnotoD = "";
      if (oReg.getRetire().concat(oReg.getResure()).equals("SE")) {
        cTondniD = org.sydaza.red.Tercero.getTondni(oReg.getRecoto(), oCnx);
        cNtnotoD = org.sydaza.red.Tercero.getTonoto(oReg.getRecoto(), oCnx);
      }

      String cTondniR = "";
      String cNtnotoR = "";
      if (oReg.getResure().equals("E") && !"".equals(oReg.getRercot())) {
        cTondniR = org.sydaza.red.Tercero.getTondni(oReg.getRercot(), oCnx);
        cNtnotoR = org.sydaza.red.Tercero.getTonoto(oReg.getRercot(), oCnx);
      }
      
      // Places the fetched documents and names on the Registro before it is validated.
      oReg.setDatosTerceros(cTondniO, cNtnotoO, cTondniD, cNtnotoD, cTondniR, cNtnotoR);
      
      oReg.setRehpot("TA");
      
      oReg.validaModifica(miEntorno, oReg, oCnx, oEr_Av);

      // Borrar todos los anexos.
      org.sydaza.red.DocumentacionAdj oDocAdj = new org.sydaza.red.DocumentacionAdj(oReg.getReapua(), miEntorno.getLocale());
      // Every existing attachment row of the entry is deleted before the new ones are inserted, so
      // the request replaces the whole set rather than adding to it.
      oDocAdj.borrarTodos(oCnx, oEr_Av);
      
      // Borra todos los ficheros.
      try {
        TransferenciasFTP oTran = null;
        File oDirectorio = null;
        String[] lista = null;
        
        // Stored files are removed only in FTP storage mode: from the FTP folder named after
        // reapua, or from pathSubida/reapua locally. A folder that does not exist gives a null
        // list and nothing is deleted.
        if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP)) {
          if (miEntorno.getTieneFTP()) {
            oTran = new TransferenciasFTP(
                miEntorno.getFtpUrl(),
                Integer.parseInt(miEntorno.getFtpPort()),
                miEntorno.getFtpUsu(),
                miEntorno.getFtpPwd());
            lista = oTran.listarDirectorioFtp(oReg.getReapua(), 2);
            if (lista != null) for (int i = 0; i < lista.length; i++) {
              oTran.borrarFtp(oReg.getReapua(), lista[i]);
            }
          }
          else {
            oDirectorio = new File(miEntorno.getPathSubida() + File.separator + oReg.getReapua());
            lista = oDirectorio.list();
            if (lista != null) for (int i = 0; i < lista.length; i++) {
              File oFile = new File(miEntorno.getPathSubida() + File.separator + oReg.getReapua() + File.separator + lista[i]);
              oFile.delete();
            }
          }
        }
        
        // Añade los documentos adjuntos y valida su número...
        if (oAnota.getDocAdj() != null) {
          int numFic = (oAnota.getNomFic()==null)?0:oAnota.getNomFic().length;
          InputStream is = null;
          FileOutputStream os = null;
          AttachmentPart[] attachments = new AttachmentPart[0];
          // Unlike registrar, attachments are read and the destination prepared whenever files are
          // declared, whatever the storage mode.
          if (numFic != 0) try {
            attachments = getMessageAttachments(); 
            if (attachments.length != numFic) {
              ponError(literales.getString("w000140"));
              throw new MensajeException("ER_AV");
            }

            if (miEntorno.getTieneFTP()) {
              oTran = new TransferenciasFTP(
                  miEntorno.getFtpUrl(),
                  Integer.parseInt(miEntorno.getFtpPort()),
                  miEntorno.getFtpUsu(),
                  miEntorno.getFtpPwd());
              oTran.comprobarPathFtp(oReg.getReapua(), true);
            }
            else {
              oDirectorio = new File(miEntorno.getPathSubida() + File.separator + oReg.getReapua());
              if (!oDirectorio.exists()) oDirectorio.mkdirs();
            }

          } catch (Throwable e2) {
            oEr_Av.setError(literales.getString("w000135"));
            throw new MensajeException("ER_AV");
          } 
          
          for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {

            // New rows take reapua from the located entry and an empty date reference, where
            // registrar passes repres.
            oDocAdj = new org.sydaza.red.DocumentacionAdj(
                oReg.getReapua(),
                oAnota.getDocAdj()[nI].getAdtdex(),
                oAnota.getDocAdj()[nI].getAdtido(),
                oAnota.getDocAdj()[nI].getAdtitu(),
                oAnota.getDocAdj()[nI].getAdloti(),
                oAnota.getDocAdj()[nI].getAdlova(),
                oAnota.getDocAdj()[nI].getAdarch(),
                oAnota.getDocAdj()[nI].getAdfedo(),
                oAnota.getDocAdj()[nI].getAdtiva(),
                oAnota.getDocAdj()[nI].getAdimpo(), 
                oAnota.getDocAdj()[nI].getSistemaRDF(), 
                "",
                miEntorno.getLocale());
            oDocAdj.insertarClase(miEntorno, oReg, oCnx, oEr_Av);

            // Files are stored as in registrar: name adorda plus extension, content from the
            // attachment with the same index.
            if (numFic != 0) try {
              String extenFichero = UtilJava.dameExtension(oDocAdj.getAdarch());
              String nombreFichero = oDocAdj.getAdorda() + "." + extenFichero; 
              
              DataHandler dh = attachments[nI].getDataHandler();
              is = dh.getInputStream();
              
              if (!miEntorno.getTieneFTP()) {
                File file = new File(oDirectorio, nombreFichero);
                os = new FileOutputStream(file);
                // Same byte-by-byte copy as registrar, written as a for loop.
                for (int i = is.read(); i != -1; i = is.read()) {
                  os.write(i);
                }
                os.close();
              } // Fin de local al servidor...
              else {
                
                oTran.subirFtp(is, extenFichero, oReg.getReapua(), nombreFichero);
                
              } // Fin de subir al FTP...
              
              is.close();
              
            } catch (Throwable e1) {
              cerrarFlujos(is, os);
              oEr_Av.setError(literales.getString("w000135"));
              throw new MensajeException("ER_AV");
            }
          } // Fin de añadir la documentacion.
        } // Fin de ficheros...
      } catch (Throwable e) {
        // Any exception from the deletion or insertion steps, including the MensajeException
        // thrown by the inner handlers, lands here, adds w000135 and leads to rollback.
        oEr_Av.setError(literales.getString("w000135"));
        throw new MensajeException("ER_AV");
      }

      try {
        oCnx.hacerCommit();
      } catch (SQLException e) {
        // Here a commit failure goes to oError directly, whereas registrar puts m000060 into
        // oEr_Av.
        ponError(literales.getString("m000060"));
        throw new MensajeException("ER_AV");
      }

    } catch (MensajeException oEx) {
      try { if (oCnx != null) oCnx.hacerRollback(); } 
      catch (SQLException e) {
        UtilJava.getLog().error("Problema al hacer rollback.", e);
      }
    }
    finally {
      try { if (oCnx != null) oCnx.cerrarConexion(); } catch (MensajeException e) {}
    }
    
    pasarErrores(oEr_Av);
    
    ponErrores(oAnota);
    
    return oAnota;
  }
  
  /**
   * Lighter defaulting for adding documentation: book and type from the group, rehpot, and the
   * year only when reejer is empty, taken from repres or today. Attachment entries must be
   * non-null and get the same tdocExternos and locArchivos defaults as in defecto.
   */
  private void defectoDocumentacion(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {

    if ("".equals(oAnota.getRelibr())) oAnota.setRelibr(miEntorno.getUglibd());
    if ("".equals(oAnota.getRetire())) oAnota.setRetire(miEntorno.getUgtire());
    oAnota.setRehpot();

    // Unlike defecto, a supplied reejer is kept, and represD alone is never used to derive the
    // year.
    if ("".equals(oAnota.getReejer())) {
      if (!"".equals(oAnota.getRepres())) {
        StringTokenizer str = new StringTokenizer(
            oAnota.getRepres(), " ");
        oAnota.setRepresD(str.nextToken(" "));
        oAnota.setRepresH(str.nextToken(" "));
        oAnota.setReejer(UtilJava.getAno(oAnota.getRepres(), 
            miEntorno.getCgfmtf() + " " + miEntorno.getCgfmth(), oCnx));
      }
      else oAnota.setReejer(UtilJava.hoy("YYYY", oCnx));
    }

    if (oAnota.getDocAdj() != null) {
      
      for (int nI = 0; nI < oAnota.getDocAdj().length; nI++) {

        if (oAnota.getDocAdj()[nI] == null) {
          ponError(literales.getString("w000140"));
          return;
        }
 
        oAnota.getDocAdj()[nI].setAdtdex(miEntorno.getTdoExt());
        if ("".equals(oAnota.getDocAdj()[nI].getAdloti())) {
          oAnota.getDocAdj()[nI].setAdloti(miEntorno.getLocArc());
        }
      }
    }

  }

  /**
   * Obtiene los datos de una persona a partir de su DNI.
   * @param cSist Sistema.
   * @param cDni DNI de la persona.
   * @return Persona
   */
  public Persona damePersona(String cSist, String cDni) {

    // An empty Persona is returned when the connection fails; no ponErrores call follows, so that
    // message does not reach the caller.
    Persona oPer = new Persona();
    org.sydaza.red.Tercero oTer = new org.sydaza.red.Tercero();
    Conexion oCnx = null;

    try {
      oCnx = conecta(cSist);
      if (isError()) return oPer;

      // Unlike consultaPersona, the result of leeDatosDNI is not tested; every field is copied
      // from the Tercero as it stands.
      oTer.leeDatosDNI(cDni, oCnx);
      oPer.setNtnoto(oTer.getNtnoto());
      oPer.setPddire(oTer.getPddire());
      oPer.setPdpais(oTer.getPdpais());
      oPer.setPdpobl(oTer.getPdpobl());
      oPer.setTocodp(oTer.getTocodp());
      oPer.setTocoel(oTer.getTocoel());
      oPer.setToddeu(oTer.getToddeu());
      oPer.setTofavi(oTer.getTofavi());
      oPer.setTofnac(oTer.getTofnac());
      oPer.setTofnts(oTer.getTofnts());
      oPer.setToftve(oTer.getToftve());
      oPer.setTofcad(oTer.getTofcad());
      oPer.setTousuv(oTer.getTousuv());
      oPer.setTofecv(oTer.getTofecv());
      oPer.setTondni(oTer.getTondni());
      oPer.setTonfax(oTer.getTonfax());
      oPer.setToobse(oTer.getToobse());
      oPer.setToobso(oTer.getToobso());
      oPer.setTotele(oTer.getTotele());
      oPer.setTotsms(oTer.getTotsms());
    }
    finally {
      try { if (oCnx != null) oCnx.cerrarConexion(); } catch (MensajeException e) {}
    }

    return oPer;
  }
  
  /**
   * Consulta el estado de una notificación
   * @param cSist Sistema
   * @param oDatos Datos de conexion
   * @return Respuesta
   */
  public RespuestaConsultaNOE consultarNotificacion(String cSist, DatosConsultaNOE oDatos, boolean lDevolverAcuse, boolean lDevolverCertificado) {
    
    Conexion oCnx = null;
    RedEntorno miEntorno = null;
    Notificacion oNoti = null;

    RespuestaConsultaNOE oResNOE = new RespuestaConsultaNOE();
    
    try {
      oCnx = conecta(cSist);
      if (isError()) throw new MensajeException("ER_AV");
      
      // The two-argument cargaEntorno loads settings without user data; user and group come next
      // from the NOE request through cargaEntornoUsuario.
      miEntorno = cargaEntorno(cSist, oCnx);
      if (isError()) throw new MensajeException("ER_AV");

      miEntorno = cargaEntornoUsuario(miEntorno, oDatos, oCnx);
      if (isError()) throw new MensajeException("ER_AV");
      
      oNoti = new Notificacion();
      // The notification is found by the entry key idAnotacion; w000205 when none exists.
      if (!oNoti.leeDatos(oDatos.getIdAnotacion(), oCnx)) {
        ponError(literales.getString("w000205"));
        throw new MensajeException("ER_AV");
      }
      
      // lDevolverAcuse and lDevolverCertificado are passed straight through, and the documents
      // returned are copied below as docAcuse and docCertificado.
      RespuestaConsulta oRes = NotificacionNOE.consultaNOE(miEntorno, oNoti.getNonoti(),
          lDevolverAcuse, lDevolverCertificado);
      
      oResNOE.setId(oNoti.getNonoti());
      oResNOE.setNif(oRes.getNif());
      oResNOE.setNombre(oRes.getNombre());
      oResNOE.setCodigoSistema(oRes.getCodigoSistema());
      oResNOE.setCodigoProcedimiento(oRes.getCodigoProcedimiento());
      oResNOE.setNombreProcedimiento(oRes.getNombreProcedimiento());
      oResNOE.setExpediente(oRes.getExpediente());
      oResNOE.setSignatura(oRes.getSignatura());
      oResNOE.setRemesa(oRes.getRemesa());
      oResNOE.setAsunto(oRes.getAsunto());
      oResNOE.setFechaNotificacion(oRes.getFechaNotificacion());
      oResNOE.setEstado(oRes.getEstado());
      oResNOE.setTipo(oRes.getTipo());

      oResNOE.setAmbito(oRes.getAmbito());
      oResNOE.setIdRDFAcuse(oRes.getIdRDFAcuse());
      oResNOE.setCvdAcuse(oRes.getCvdAcuse());
      oResNOE.setIdRDFCertificado(oRes.getIdRDFCertificado());
      oResNOE.setCvdCertificado(oRes.getCvdCertificado());
      oResNOE.setFechaFinalizacion(oRes.getFechaFinalizacion());
      oResNOE.setDocAcuse(oRes.getDocAcuse());
      oResNOE.setDocCertificado(oRes.getDocCertificado());
      // NOE's exceptions are copied first; ponErrores replaces them if oError also holds messages.
      oResNOE.setExcepciones(oRes.getExcepciones());

    } catch (MensajeException oEx) {
    }
    finally {
      try { if (oCnx != null) oCnx.cerrarConexion(); } catch (MensajeException e) {}
    }
    
    ponErrores(oResNOE);

    return oResNOE;

  }

  /**
   * Carga un entorno a partir de la base de datos y entidad.
   * @param cSist Sistema.
   * @param oCnx Conexión.
   * @return Entorno.
   */
  private RedEntorno cargaEntorno(String cSist, Conexion oCnx) {
    
    // Datos el entorno con el que se trabaja.
    RedEntorno miEntorno = null;    
    Configuracion oConfig = null;
    miEntorno = new RedEntorno();
    miEntorno.setSist(cSist.toLowerCase());

    try {
      oConfig = GestorConfiguraciones.getConfiguracion(
          cSist.toLowerCase().concat(".properties"), 
          getClass().getClassLoader());
    } catch (IOException oEx) {
      ponError("Problemas al leer el fichero ".concat(cSist.toLowerCase()).
          concat(".properties."));
    }

    // Same property reading and defaults as the three-argument cargaEntorno, without the request's
    // user, certificate data, uskaut, uskcau or group.
    miEntorno.setIdioma(oConfig.getProperty("idioma", "ES"));
    
    miEntorno.setCharset(oConfig.getProperty("charset", ""));
    miEntorno.setLocArc(oConfig.getProperty("locArchivos", ""));

    miEntorno.setMulArc(oConfig.getProperty("mulArchivos", "S"));
    
    if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP) || miEntorno.getLocArc().equals(RedEntorno.locArc_RDF)) {
      miEntorno.setPathSubida(oConfig.getProperty("pathSubida"));
      if (miEntorno.getPathSubida()==null) miEntorno.setPathSubida("");
      if ("".equals(miEntorno.getPathSubida())) {
        miEntorno.setPathSubida(System.getProperty("java.io.tmpdir"));
      }
      miEntorno.setPathBajada(oConfig.getProperty("pathBajada"));
      miEntorno.setEsPathFisico("TRUE".equals(oConfig.getProperty("esPathFisico", "true").toUpperCase()));

      miEntorno.setTieneFTP("S".equals(oConfig.getProperty("tieneFTP", "N").toUpperCase()));

      if (miEntorno.getTieneFTP()) {
        miEntorno.setFtpPort(oConfig.getProperty("ftpPort"));
        miEntorno.setFtpUsu(oConfig.getProperty("ftpUsu"));
        miEntorno.setFtpPwd(oConfig.getProperty("ftpPwd"));
        miEntorno.setFtpUrl(oConfig.getProperty("ftpUrl"));
        miEntorno.setWebUsu(oConfig.getProperty("webUsu"));
        miEntorno.setWebPwd(oConfig.getProperty("webPwd"));
      }
    }
    
    miEntorno.setEnvCor(oConfig.getProperty("enviarCorreos", "N"));
    if ("S".equals(miEntorno.getEnvCor())) { 
      miEntorno.setMaiUrl(oConfig.getProperty("mailUrl"));
      miEntorno.setMaiPort(oConfig.getProperty("mailPort"));
      miEntorno.setMaiUsu(oConfig.getProperty("mailUsu"));
      miEntorno.setMaiPwd(oConfig.getProperty("mailPwd"));
      miEntorno.setMaiDef(oConfig.getProperty("mailDef"));
    }
    
    miEntorno.setVerTer(oConfig.getProperty("verificarTerceros", "N"));
    miEntorno.setVteSVD(oConfig.getProperty("verificarSVDI", "N"));
    miEntorno.setVteTEL(oConfig.getProperty("verificarTele", "N"));
    miEntorno.setProExt(oConfig.getProperty("procExternos", "N"));
    miEntorno.setTdoExt(oConfig.getProperty("tdocExternos", "N"));
    miEntorno.setSelTie(oConfig.getProperty("selladoTiempo", "N"));
    miEntorno.setSelOut(oConfig.getProperty("SELLADO.timeout", "50000"));

    miEntorno.setConSICAP(oConfig.getProperty("conexionSICAP", "N"));
    miEntorno.setConGENES(oConfig.getProperty("conexionGENES", "N"));
    
    miEntorno.setConNOE(oConfig.getProperty("conexionNOE", "N"));
    
    // idioma de trabajo
    Locale miLocale = new Locale(miEntorno.getIdioma(), "");
    miEntorno.setLocale(miLocale);

    // Carga los literales...
    literales = ResourceBundle.getBundle("Literales", miLocale);

    // Obtener datos de la configuración.
    RedConfiguracion miConf = new RedConfiguracion(miLocale);
    // The database configuration is loaded here as well, so the environment is complete except for
    // user and group, which cargaEntornoUsuario adds.
    miConf.leeDatos(oCnx);
    miEntorno.setConfiguracion(miConf);

    return miEntorno;
    
  }


	/**
	 * Adds user, group and user-group link from a NOE query to an environment built by the
	 * two-argument cargaEntorno, with the same rules as the three-argument cargaEntorno: empty
	 * user, no or several groups, unknown group, group not in force and missing link each stop
	 * with a message. A group taken from the user's only group is written back into oDatos as its
	 * rol. nombreApli and estilos are not set here.
	 */
	private RedEntorno cargaEntornoUsuario(RedEntorno miEntorno, DatosConsultaNOE oDatos,
                          Conexion oCnx) {
		UsuarioGrupo miUsuarioG = null;

    if ("".equals(oDatos.getUsuario())) {
      this.ponError(literales.getString("l000005").concat(" ").concat(literales.getString("j000000")));						
      return miEntorno;
    }

    miEntorno.setUsusua(oDatos.getUsuario());

    Usuario miUsuario = new Usuario(miEntorno.getLocale());
    miUsuario.leeDatos(oDatos.getUsuario(), oCnx);
    miEntorno.setUsuario(miUsuario);

    if ("".equals(oDatos.getRol())) {
      miUsuarioG = new UsuarioGrupo(oDatos.getUsuario(), miEntorno.getLocale());

      Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, oCnx);
      if (vGrupos.size() != 1) {
        if (vGrupos.size() == 0) {
          this.ponError(literales.getString("w000010"));
        } else {
          this.ponError(literales.getString("w000005"));
        }
        return miEntorno;
      }
      String aux = vGrupos.elementAt(0);
      StringTokenizer str = new StringTokenizer(aux, "|");
      oDatos.setRol(str.nextToken("|"));
    }

    Grupo miGrupo = new Grupo(miEntorno.getLocale());

    if (! miGrupo.leeDatos(oDatos.getRol(), miEntorno, oCnx)) {
        this.ponError(literales.getString("w000120"));
        return miEntorno;
    } else if (!miGrupo.vigente(miEntorno, oCnx)) {
        this.ponError(literales.getString("w000121"));
        return miEntorno;
    }

    miUsuarioG = new UsuarioGrupo(miEntorno.getLocale());
    if (! miUsuarioG.leeDatos(oDatos.getUsuario(), oDatos.getRol(), oCnx)) {
        this.ponError(literales.getString("w000125"));
        return miEntorno;
    }
    miEntorno.setUggrus(oDatos.getRol());
    miEntorno.setGrupo(miGrupo);
    miEntorno.setUsuarioG(miUsuarioG);
    
    return miEntorno;
  }


  
  
  
  
  
  
  
	//===========================================================================================================
	// consultarRegistroNumero
	//===========================================================================================================
	public Anotacion consultarRegistroNumero(String cSist, Anotacion oAnota, boolean devolverAdjuntos, boolean dime) {
		// Looks up an entry by book, year, type and entry or exit number, then fills the anotation
		// like consultarRegistro. Notifications are read only for SE entries, with the type taken
		// from the NOE reply. Unexpected exceptions are logged and turned into a generic message
		// instead of propagating.
		ErrorAviso oEr_Av = new ErrorAviso();
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Registro oReg = null;

		try {
			// establecemos la conexion
			oCnx = this.conecta(cSist);
			if (this.isError()) { 
				throw new MensajeException("ER_AV");
			}
			
      //Rellenamos el objeto rededato con los datos de entrada Parametros y oUsuario.
      miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
      if (this.isError())	{ 
        throw new MensajeException("ER_AV");
      }
			
			// leer libro, registro, tipo, numero, ejercicio anotacion
			oReg = new Registro(miEntorno.getLocale());

			// sin ejercicio se toma el año de la fecha de presentacion
			if ("".equals(oAnota.getReejer()) && !"".equals(oAnota.getRepresD())) {
				oAnota.setReejer(UtilJava.getAno(oAnota.getRepresD(), miEntorno.getCgfmtf(), oCnx));
			}

			if (!oReg.leeDatosTipoNumero(oAnota.getRelibr(), oAnota.getReejer(), oAnota.getRetire(), oAnota.getRenuen(), oAnota.getRenusa(), oCnx)) {
				this.ponError(literales.getString("w000170"));
				throw new MensajeException("ER_AV");
			}

			// mostrar los datos del registro seleccionado
			if (!oReg.leeDatos(miEntorno, oReg.getReapua(), oCnx)) {
				this.ponError(literales.getString("w000170"));
				throw new MensajeException("ER_AV");
			}
			
			// From here reapua is the key found by number, used by every later read including the
			// attachment rows.
			oAnota.setReapua(oReg.getReapua());

			// leemos datos persona y direccion
			oReg.leeDatosTercero(miEntorno, oReg.getReapua(), oCnx);

			if (oReg.getRetire().concat(oReg.getResure()).equals("EE")) {
				oAnota.setReodni(oReg.getRendni());
			}
			
			if (oReg.getRetire().concat(oReg.getResure()).equals("SE")) {
				oAnota.setReddni(oReg.getRendni());
			}

			oAnota.setRecodp(oReg.getRecodp());
			oAnota.setRetele(oReg.getRetele());
			oAnota.setRenfax(oReg.getRenfax());
      oAnota.setRetsms(oReg.getRetsms());
			oAnota.setRecoel(oReg.getRecoel());
			oAnota.setReddeu(oReg.getReddeu());
			oAnota.setRefavi(oReg.getRefavi());
			oAnota.setRefnts(oReg.getRefnts());
			oAnota.setRepais(oReg.getRepais());
			oAnota.setRepobl(oReg.getRepobl());
			oAnota.setRedire(oReg.getRedire());
			oAnota.setRenoto(oReg.getRenoto());
			oAnota.setRetdex(oReg.getRetdex());
			oAnota.setRevers(oReg.getRevers());
			
			oAnota.setReouor(oReg.getReouor());
			oAnota.setReduor(oReg.getReduor());

			if (!"".equals(oReg.getReouor())) {
				oAnota.setEonoeoo(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReouor(), literales, oCnx));

				oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor());
				if (oAnota.getReouor().length() > miEntorno.getCgraiz()) {
					oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor().substring(0, miEntorno.getCgraiz()));
				}				
				oAnota.setNombreConsejeriaOrigen(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaOrigen(), literales, oCnx));
			}

			if (!"".equals(oReg.getReduor())) {
				oAnota.setEonoeod(UOrganica.getEonoeo(oReg.getRevers(), oReg.getReduor(), literales, oCnx));
				
				oAnota.setCodigoConsejeriaDestino(oAnota.getReduor());
				if (oAnota.getReduor().length() > miEntorno.getCgraiz()) {
					oAnota.setCodigoConsejeriaDestino(oAnota.getReduor().substring(0, miEntorno.getCgraiz()));
				}				
				oAnota.setNombreConsejeriaDestino(UOrganica.getEonoeo(oAnota.getRevers(), oAnota.getCodigoConsejeriaDestino(), literales, oCnx));
			}
			oAnota.setLinoli(Libro.getLinoli(oReg.getRelibr(), literales, oCnx));
			oAnota.setReasun(oReg.getReasun());
			oAnota.setRecoto(oReg.getRecoto());
			oAnota.setReduor(oReg.getReduor());
			oAnota.setReejer(oReg.getReejer());
			oAnota.setRefeco(oReg.getRefeco());
			oAnota.setRefrec(oReg.getRefrec());
			oAnota.setRegrus(oReg.getRegrus());
			oAnota.setReipro(oReg.getReipro());
			oAnota.setExpediente(oReg.getReicar());
			oAnota.setProcedimiento(oReg.getRexpro());
			oAnota.setSignatura(oReg.getRexsig());
			oAnota.setRelibr(oReg.getRelibr());
			oAnota.setRendoc(oReg.getRendoc());
			oAnota.setRenuen(oReg.getRenuen());
			oAnota.setRenuge(oReg.getRenuge());
			oAnota.setRenusa(oReg.getRenusa());
			oAnota.setReobse(oReg.getReobse());
			oAnota.setReouor(oReg.getReouor());
			oAnota.setRepres(oReg.getRepres());

			StringTokenizer str = new StringTokenizer(oAnota.getRepres(), " ");

			oAnota.setRepresD(str.nextToken(" "));
			oAnota.setRepresH(str.nextToken(" "));
			if (!"".equals(oReg.getRercot())) {
				org.sydaza.red.Tercero oTerR = new org.sydaza.red.Tercero(miEntorno.getLocale());
				oTerR.leeDatos(miEntorno, oReg.getRercot(), oCnx);
				oTerR.leeDatosDireccion(oReg.getRercot(), oTerR.getToidpd(), oCnx);
				
				oAnota.setRercot(oReg.getRercot());
				oAnota.setRercod(oTerR.getTocodp());
				oAnota.setRercoe(oTerR.getTocoel());
				oAnota.setRerdde(oTerR.getToddeu());
				oAnota.setRerdir(oTerR.getPddire());
				oAnota.setRerdni(oTerR.getTondni());
				oAnota.setRerfav(oTerR.getTofavi());
				oAnota.setRerfnt(oTerR.getTofnts());
				oAnota.setRernfa(oTerR.getTonfax());
				oAnota.setRernom(oTerR.getNtnoto());
				oAnota.setRerpai(oTerR.getPdpais());
				oAnota.setRerpob(oTerR.getPdpobl());
				oAnota.setRertel(oTerR.getTotele());
				oAnota.setRertsm(oTerR.getTotsms());
			}
			
			oAnota.setRerece(oReg.getRerece());
			oAnota.setResure(oReg.getResure());
			oAnota.setRetire(oReg.getRetire());
			oAnota.setRetran(oReg.getRetran());
			oAnota.setReuoru(oReg.getReuoru());
			oAnota.setReusua(oReg.getReusua());
			oAnota.setUscnif("");
			oAnota.setUscnom("");

			oAnota.setRehpot(oReg.getRehpot());
			oAnota.setReprex(oReg.getReprex());
			oAnota.setRekrdc(oReg.getRekrdc());
			oAnota.setRehsti(oReg.getRehsti());
			
			// lee los documentos adjuntos
			oReg.leeDatosDocAdjunta(miEntorno, oAnota.getReapua(), oCnx);
			if (miEntorno.getLocArc().equals(RedEntorno.locArc_FTP)) { // si esta activo el almacenaje de ficheros has disco
				if (oReg.getADocAdj().length > 0 ) {// si hay documentos que mostrar
					if (devolverAdjuntos) {
						try {
							// COMPROBAMOS SI TENEMOS EL DIRECTORIO O HAY QUE BAJAR DE FTP LOS ARCHIVOS
							File oDirectorio=null;
							String nomDirTemp=null;
							File oFile=null;
							TransferenciasFTP oTran=null;
							DataHandler attachmentFile = null;
							AttachmentPart attachmentPart = null;
							if (miEntorno.getTieneFTP()){
								oTran = new TransferenciasFTP(miEntorno.getFtpUrl(),Integer.parseInt(miEntorno.getFtpPort()),miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
								//NOMBRE DIRECTORIO DONDE VAMOS A BAJAR LOS FICHEROS
								oFile = new File(miEntorno.getPathSubida());
								if (!oFile.exists()){
									oFile.mkdirs();
								}
								nomDirTemp = miEntorno.getPathSubida()+File.separator;
							}else{
								oDirectorio = new File(miEntorno.getPathSubida(), oAnota.getReapua());
							}
							MessageContext msgContext = MessageContext.getCurrentContext();
							Message response = msgContext.getResponseMessage();

							// SETEAMOS EL TIPO DE ENVIO DEL ADJUNTO: 3 DIME, 2 MIME
							response.getAttachmentsImpl().setSendType(dime ? 3 : 2);

							for (int nI=0; nI < oReg.getADocAdj().length; nI++) {
								if (!"".equals(oReg.getADocAdj()[nI].getAdarch())) {
									if (miEntorno.getTieneFTP()){
										// BAJA EL FICHERO DEL FTP AL DIRECTORIO TEMPORAL
										oTran.bajarFtp(nomDirTemp+oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()),oAnota.getReapua(),oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
										oFile = new File(nomDirTemp+oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
									}else{
										oFile = new File(oDirectorio,oReg.getADocAdj()[nI].getAdorda() +"."+UtilJava.dameExtension(oReg.getADocAdj()[nI].getAdarch()));
									}
									attachmentFile = new DataHandler(new FileDataSource(oFile));
									attachmentPart = response.createAttachmentPart(attachmentFile);
									response.addAttachmentPart(attachmentPart);
								}
							}
						} catch (Throwable e) {
							this.ponError(literales.getString("w000145"));
							throw new MensajeException("ER_AV");
						}
					}
					if (oReg.getADocAdj() != null) {
						for (int nI=0; nI < oReg.getADocAdj().length; nI++) {
						}
					}
				}
			}
			
			oAnota.ponDocAdj (oReg.getADocAdj());

			DatosNotificacion oDatosNoti = new DatosNotificacion();
			if (miEntorno.getConNOE().equals("S")) {
				// Unlike consultarRegistro, the subtype must also be E, the type comes from the
				// NOE reply rather than the stored row, and ambito is not filled.
				if (oReg.getRetire().equals("S") && oReg.getResure().equals("E")) {
					// bucar si existe notificacion
					Notificacion oNoti = new Notificacion();
					if (oNoti.leeDatos(oReg.getReapua(), oCnx)) {
						oAnota.setNotificacionElectronica(Anotacion.estadoNOE_SI);
						RespuestaConsulta oRes = NotificacionNOE.consultaNOE(miEntorno, oNoti.getNonoti(), false, false);
						oDatosNoti.setIdNotificacion(oNoti.getNonoti());
						oDatosNoti.setTipo(oRes.getTipo());
						oDatosNoti.setCodigoSistema(oRes.getCodigoSistema());
						oDatosNoti.setRemesa(oRes.getRemesa());
						oDatosNoti.setFechaNotificacion(oRes.getFechaNotificacion());
						oDatosNoti.setEstado(oRes.getEstado());
						oDatosNoti.setIdRDFAcuse(oRes.getIdRDFAcuse());
						oDatosNoti.setCvdAcuse(oRes.getCvdAcuse());
						oDatosNoti.setIdRDFCertificado(oRes.getIdRDFCertificado());
						oDatosNoti.setCvdCertificado(oRes.getCvdCertificado());
						oDatosNoti.setFechaFinalizacion(oRes.getFechaFinalizacion());
						
						oAnota.setExcepciones(oRes.getExcepciones());
					} else {
						oAnota.setNotificacionElectronica(Anotacion.estadoNOE_NO);
					}
				}
			}

			oAnota.setDatosNotificacion(oDatosNoti);
		} catch (MensajeException e) {
			// no hacer nada entro por haber error
		} catch (Exception e) {
			// Other exceptions, such as a repres without a time part, are logged and reported with
			// a generic message, so a reply is still returned.
			UtilJava.getLog().error("Problema al consultar el registro.", e);
			this.ponError("Problema al consultar el registro.");
		} finally {
			try {
				if (oCnx != null) {
					oCnx.cerrarConexion();
				}
			} catch (MensajeException ex1) {
				/* Error al cerrar la conexión */
			}
		}

		this.pasarErrores(oEr_Av);
		this.ponErrores(oAnota);
		return oAnota;
  }
	

	//===========================================================================================================
	// generarAcuse
	//===========================================================================================================
	public RespuestaAcuse generarAcuse(String cSist, Anotacion oAnota, boolean lEscribirRDF) {
		// Produces the receipt for the entry named by reapua: validaAcuse requires the key,
		// leeDatos must find the entry (w000170 otherwise), and RegistroAcuse supplies acuse, cvd,
		// idRDF and secuRDF; lEscribirRDF is passed through unchanged.
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Registro oReg = null;
		RespuestaAcuse oRes = new RespuestaAcuse();
		ErrorAviso oEr_Av = new ErrorAviso();

		try {
			// establecemos la conexion
			oCnx = this.conecta(cSist);
			if (this.isError()) { 
				throw new MensajeException("ER_AV");
			}
			
      //Rellenamos el objeto rededato con los datos de entrada Parametros y oUsuario.
      miEntorno = this.cargaEntorno(cSist, oAnota, oCnx);
      if (this.isError())	{ 
        throw new MensajeException("ER_AV");
      }
			
			this.validaAcuse(oAnota, miEntorno, oCnx);
			if (this.isError()) { 
				throw new MensajeException("ER_AV");  
			}

			// mostrar los datos del registro seleccionado
			oReg = new Registro(miEntorno.getLocale());
			if (oReg.leeDatos(miEntorno, oAnota.getReapua(), oCnx)) {
				RegistroAcuse oAcuse = new RegistroAcuse();
				// getAcuse fills the RegistroAcuse from the key; its problems go to oEr_Av and are
				// merged after the connection is closed.
				oAcuse.getAcuse(oAnota.getReapua(), miEntorno, lEscribirRDF, oCnx, oEr_Av);
				oRes.setAcuse(oAcuse.getAcuse());
				oRes.setCvd(oAcuse.getCvd());
				oRes.setIdRDF(oAcuse.getIdRDF());
				oRes.setSecuRDF(oAcuse.getSecuRDF());
			} else {
				this.ponError(literales.getString("w000170"));
			}
		} catch (MensajeException e) {
			// no hacer nada entro por haber error
		} finally {
			try {
				if (oCnx != null) {
					oCnx.cerrarConexion();
				}
			} catch (MensajeException ex1) {
				/* Error al cerrar la conexión */
			}
		}

		this.pasarErrores(oEr_Av);
		this.ponErrores(oRes);
		return oRes;
  }
	
	// comprueba que venga indicado el apunte
	private void validaAcuse(Anotacion oAnota, RedEntorno miEntorno, Conexion oCnx) {
		// Only the presence of reapua is checked here; whether the entry exists is tested
		// afterwards by generarAcuse.
		if ("".equals(oAnota.getReapua())) {
			this.ponError(literales.getString("w000210"));
			return;
		}

	}
	




	/**
	 * Registers several entries in one call. The environment comes from the identification inside
	 * the request, RegistroMultiple loads the entries, Registro.insertarMultiple inserts them on
	 * the shared connection, and the reply is rebuilt from RegistroMultiple. A reply flagged as
	 * error triggers a rollback of everything inserted in this call.
	 */
	public RespuestaAnotacionMultiple registrarMultiple(String _sist, AnotacionMultiple _multiple) {
		RespuestaAnotacionMultiple oRes = new RespuestaAnotacionMultiple();
		RedEntorno miEntorno = null;
		ErrorAviso oEr_Av = new ErrorAviso();
			
		Conexion oCnx = null;
		
		try {
			//** Conectamos con el sistema
			oCnx = conecta(_sist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			//** Cargamos el entorno
			miEntorno=cargaEntorno(_sist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");

			miEntorno = cargaEntornoUsuario( miEntorno, _multiple.getIdentificacion(), oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			RegistroMultiple oMultiple = new RegistroMultiple();
			oMultiple.load(miEntorno, _multiple, oCnx, oEr_Av);
			
			Registro oReg = new Registro(miEntorno.getLocale());
			oReg.insertarMultiple(oMultiple, miEntorno, oCnx, oEr_Av);
			// oRes is replaced by the reply built from the loaded entries; if an earlier step
			// failed, the initial empty reply is the one returned.
			oRes = oMultiple.loadRespuesta();
			if ( oRes.isError() ) {
				throw new MensajeException ("ER_AV");
			}		
			
		} catch (MensajeException e) {
		    try {
		        if (oCnx != null) oCnx.hacerRollback();
		    } catch (SQLException e1) {
		        UtilJava.getLog().error("Problema al hacer rollback.", e1);
		    }
	    } finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) {
			}
		}
		
		//** Pasamos los errores a "oRes"
		pasarErrores(oEr_Av);		
		ponErrores(oRes);
		
		return oRes;
	}
	
	/**
	 * Carga del entorno de un usuario y de su grupo
	 * Si no le pasamos un usu_grupo, tiene que ser el único que tenga
	 * Carga el certificado digital
	 */
	private RedEntorno cargaEntornoUsuario(RedEntorno miEntorno, Identificacion _identificacion, Conexion _cnx ) {
		UsuarioGrupo miUsuarioG = null;
		// User and role are trimmed before use, so surrounding spaces do not defeat the lookups.
		if ( "".equals(_identificacion.getUsuario().trim()) ) {
			ponError(literales.getString("l000005").concat(" ").concat(literales.getString("j000000")));
			return miEntorno;
		}
				
		miEntorno.setUsusua(_identificacion.getUsuario().trim());
		Usuario miUsuario = new Usuario(miEntorno.getLocale());
		miUsuario.leeDatos(_identificacion.getUsuario().trim(), _cnx);
		miEntorno.setUsuario(miUsuario);

		// Leemos el grupo
		String cRol = _identificacion.getRol().trim();

		// Sin rol se toma el único grupo del usuario
		if ( "".equals(cRol) ) {
			miUsuarioG = new UsuarioGrupo(_identificacion.getUsuario().trim(), miEntorno.getLocale());
			Vector<String> vGrupos = miUsuarioG.dameGrupos(miEntorno, true, _cnx);
		
			// Comprobaciones para grupos
			if (vGrupos.size() != 1) {
				if (vGrupos.size() == 0)
					ponError(literales.getString("w000010"));
				else
					ponError(literales.getString("w000005"));
				return miEntorno;
			}

			String aux = vGrupos.elementAt(0);
			StringTokenizer str = new StringTokenizer(aux, "|");
			// The resolved role stays local; the Identificacion is not modified, unlike the
			// DatosConsultaNOE overload, which writes the rol back.
			cRol = str.nextToken("|");
		}

		//Leemos el grupo
		Grupo miGrupo = new Grupo(miEntorno.getLocale());
		if (!miGrupo.leeDatos(cRol, miEntorno, _cnx)) {
			ponError(literales.getString("w000120"));
			return miEntorno;
		}

		// Compruebo si está vigente
		if (!miGrupo.vigente(miEntorno, _cnx)) {
			ponError(literales.getString("w000121"));
			return miEntorno;
		}

		// Leemos la relación del usuario con el grupo
		miUsuarioG = new UsuarioGrupo(miEntorno.getLocale());
		if (!miUsuarioG.leeDatos(_identificacion.getUsuario().trim(), cRol, _cnx)) {
			ponError(literales.getString("w000125"));
			return miEntorno;
		}
		miEntorno.setUggrus(cRol);		
		miEntorno.setGrupo(miGrupo);
		miEntorno.setUsuarioG(miUsuarioG);
		// The certificate NIF and name come from the identification, trimmed, so both must be
		// non-null.
		miEntorno.setUscnif(_identificacion.getNifCertificadoDigital().trim());
		miEntorno.setUscnom(_identificacion.getNombreCertificadoDigital().trim());

		return miEntorno;
	}

	/**
	 * Queries NOE for the subscription of a NIF after the usual connection, environment and user
	 * checks, and copies the reply field by field.
	 */
	public RespuestaConsultaSuscripcionNOE consultarSuscripcion(String cSist, String _nif, Identificacion _iden ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		RespuestaConsultaSuscripcionNOE oRes = new RespuestaConsultaSuscripcionNOE();
		
		// Carga la conexion, en el try hay que realizar ponError y lanzar una Excepcion para que el finally cierre la conexion
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			//** Cargamos el entorno
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");
			miEntorno = cargaEntornoUsuario( miEntorno, _iden, oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");			
						
			RespuestaConsultaSuscripcion oResNOE = NotificacionNOE.consultaSuscripcion(miEntorno, _nif);
			oRes.setNif(oResNOE.getNif());
			oRes.setNombre(oResNOE.getNombre());
			oRes.setDireccion(oResNOE.getDireccion());
			oRes.setPoblacion(oResNOE.getPoblacion());
			oRes.setProvincia(oResNOE.getProvincia());
			oRes.setCodigoPostal(oResNOE.getCodigoPostal());
			oRes.setNumeroTelefono(oResNOE.getNumeroTelefono());
			// Accounts are converted from the NOE type to this package's CuentaCorreo, dropping
			// empty addresses.
			escribeCuentas(oResNOE, oRes);
			oRes.setTipoRegistroDEH(oResNOE.getTipoRegistroDEH());
			oRes.setExcepciones(oResNOE.getExcepciones());
			// NOE's error flag and exceptions are copied; ponErrores then overrides them only if
			// oError holds messages.
			oRes.setError(oResNOE.isError());
		} catch (MensajeException e) {
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) {
			}
		}		
		ponErrores(oRes);
		return oRes;
	}

	/**
	 * Overload for subscription replies: same conversion as the notification variant, giving an
	 * empty array when NOE returns no accounts.
	 */
	private void escribeCuentas(RespuestaConsultaSuscripcion _resNOE, RespuestaConsultaSuscripcionNOE _res) {
		ArrayList<CuentaCorreo> oTemp = new ArrayList<CuentaCorreo>();
		CuentaCorreo oCuentaRED = new CuentaCorreo();
		
		if ( _resNOE.getCuentas() != null ) {
			for ( org.sydaza.noe.servicios.CuentaCorreo oCuenta : _resNOE.getCuentas() ) {
				if ( !"".equals(oCuenta.getCuenta()) ) {
					oCuentaRED = new CuentaCorreo();
					oCuentaRED.setCuenta( oCuenta.getCuenta() );
					oCuentaRED.setTipo( oCuenta.getTipo() );
					oTemp.add( oCuentaRED );
				}
			}
		}
		_res.setCuentas(oTemp.toArray(new CuentaCorreo[0]));
	}
	
	/**
	 * Updates a person's NOE subscription. The third party is first merged into the local database
	 * with gestionarTercero, then the subscription built from the merged record is sent to NOE,
	 * and the database change is committed only when NOE reports no error. Any failure rolls back
	 * the third-party change.
	 */
	public Respuesta actualizarSuscripcion(String cSist, EnvioSuscripcion _env ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Respuesta oRes = new Respuesta();
		
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");		
			miEntorno = cargaEntornoUsuario( miEntorno, _env.getIdentificacion(), oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");
						
			// Fusionamos el tercero antes de todo
			org.sydaza.red.Tercero oTer = load(miEntorno, _env.getTercero());
			ErrorAviso oEr_Av = new ErrorAviso();
			try {
				oTer.gestionarTercero(miEntorno, oCnx, oEr_Av);
			} finally {
				// pasarErrores runs in the finally so third-party messages reach oError and the
				// isError check below even when gestionarTercero throws.
				pasarErrores(oEr_Av);
			}
			if ( isError() )
				throw new MensajeException ("ER_AV");
					
			// Escribimos la suscripcion en notificacion electronica
			Suscripcion oSus = load(_env, oTer);
			org.sydaza.noe.servicios.Respuesta oResNOE = NotificacionNOE.escribeSuscripcion(miEntorno, oSus);
			// NOE's result is copied into the reply; a NOE error skips the commit and rolls back.
			oRes.setError(oResNOE.isError());
			oRes.setExcepciones(oResNOE.getExcepciones());
			if ( oRes.isError() )
				throw new MensajeException ("ER_AV");

			try {
				oCnx.hacerCommit();
			} catch (SQLException e) {
			    ponError(literales.getString("m000060"));
				throw new MensajeException ("ER_AV");			    
			}
		} catch (MensajeException e) {
			try {
				if ( oCnx != null)
					oCnx.hacerRollback();
			} catch (SQLException e1) { }
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}		
		ponErrores(oRes);
		return oRes;
	}

	/**
	 * Builds a domain Tercero with an empty code from the service's person data (name, NIF,
	 * country, town, address, postcode, telephone, fax and mail); every other field is empty.
	 * compruebaTamano runs on it before it is returned.
	 */
	private org.sydaza.red.Tercero load(RedEntorno miEntorno, Tercero _ter) {
		//** INTERESADOS
		org.sydaza.red.Tercero oTer = new org.sydaza.red.Tercero("",
				_ter.getNombre(),
				_ter.getNif(),
				"",
				_ter.getPais(),
				_ter.getPoblacion(),
				_ter.getDireccion(),
				_ter.getCodigoPostal(),
				_ter.getTelefono(),
				_ter.getFax(),
				_ter.getCorreoElectronico(),
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				miEntorno.getLocale()
			);
		oTer.compruebaTamano();
		return oTer;
	}

	/**
	 * Copies identity and address from the merged Tercero into a Suscripcion; the registration
	 * type always comes from the request, while system and procedure are copied only when a
	 * procedencia is given.
	 */
	private Suscripcion load(EnvioSuscripcion _env, org.sydaza.red.Tercero _ter) {
		Suscripcion oSus = new Suscripcion();
		oSus.setSunici(_ter.getTondni());
		oSus.setSunomb(_ter.getNtnoto());
		oSus.setSudire(_ter.getPddire());
		oSus.setSupobl(_ter.getPdpobl());
		oSus.setSuprov(_ter.getPdpais());
		oSus.setSucodp(_ter.getTocodp());
		oSus.setSuntel(_ter.getTotele());
		
		// Lo unico que llega por interfaz
		oSus.setSutipo(_env.getTercero().getTipoRegistroDEH());
		// solo vienen si los hemos colgado previamente para cada expediente
		if ( _env.getProcedencia() != null) {
			oSus.setSucsis(_env.getProcedencia().getSistema());
			oSus.setSucpro(_env.getProcedencia().getProcedimiento());
		}
		
		// caso especial de las cuentas de correo de la suscripcion
		load(oSus, _env);		

		return oSus;
	}

	/**
	 * Converts the request's mail accounts into SuscripcionCuenta entries, skipping empty
	 * addresses; a null list gives an empty array.
	 */
	private void load(Suscripcion oSus, EnvioSuscripcion _env) {
		ArrayList<SuscripcionCuenta> oTemp = new ArrayList<SuscripcionCuenta>();
		SuscripcionCuenta oCuentaRED = new SuscripcionCuenta();
		
		if ( _env.getTercero().getCuentas() != null ) {
			for ( CuentaCorreo oCuenta : _env.getTercero().getCuentas() ) {
				if ( !"".equals(oCuenta.getCuenta()) ) {
					oCuentaRED = new SuscripcionCuenta();
					oCuentaRED.setSucoel(oCuenta.getCuenta());
					oCuentaRED.setSutipo( oCuenta.getTipo() );
					oTemp.add( oCuentaRED );
				}
			}
		}
		
		oSus.setCuentas(oTemp.toArray( new SuscripcionCuenta[0] ));
	}

	/**
	 * Merges a person into the local database and commits. Unlike actualizarSuscripcion, errors
	 * are read straight from oEr_Av after gestionarTercero, and its messages are merged into
	 * oError only on the error path.
	 */
	public Respuesta actualizarTercero(String cSist, EnvioTercero _env ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		Respuesta oRes = new Respuesta();
		ErrorAviso oEr_Av = new ErrorAviso();
		
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");		
			miEntorno = cargaEntornoUsuario( miEntorno, _env.getIdentificacion(), oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");
						
			// Fusionamos el tercero
			org.sydaza.red.Tercero oTer = load(miEntorno, _env.getTercero());
			oTer.gestionarTercero(miEntorno, oCnx, oEr_Av);
			// Any message from gestionarTercero aborts and rolls back the merge.
			if ( oEr_Av.getError() != null && !oEr_Av.getError().isEmpty() )
				throw new MensajeException ("ER_AV");

			try {
				oCnx.hacerCommit();
			} catch (SQLException e) {
			    ponError(literales.getString("m000060"));
				throw new MensajeException ("ER_AV");			    
			}
		} catch (MensajeException e) {
			pasarErrores(oEr_Av);
			try {
				if ( oCnx != null)
					oCnx.hacerRollback();
			} catch (SQLException e1) { }
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}
		
		ponErrores(oRes);
		return oRes;
	}

	/**
	 * Returns the person stored under a NIF after the usual user checks; when leeDatosDNI finds
	 * nothing, an empty Persona is returned without any error message.
	 */
	public RespuestaConsultaPersona consultaPersona(String cSist, String _nif, Identificacion _iden ) {
		Conexion oCnx = null;
		RedEntorno miEntorno = null;
		RespuestaConsultaPersona oRes = new RespuestaConsultaPersona();
		
		// Carga la conexion, en el try hay que realizar ponError y lanzar una Excepcion para que el finally cierre la conexion
		try {
			oCnx = conecta(cSist);
			if ( isError() )
				throw new MensajeException ("ER_AV");
			
			//** Cargamos el entorno
			miEntorno=cargaEntorno(cSist, oCnx );
			if ( isError() )
				throw new MensajeException ("ER_AV");
			miEntorno = cargaEntornoUsuario( miEntorno, _iden, oCnx);
			if ( isError() )
				throw new MensajeException ("ER_AV");			
						
			// Informamos la persona
			Persona oPer = new Persona();
			org.sydaza.red.Tercero oTer = new org.sydaza.red.Tercero();
			if ( oTer.leeDatosDNI(_nif, oCnx) ) {
				oPer.setNtnoto(oTer.getNtnoto());
				oPer.setPddire(oTer.getPddire());
				oPer.setPdpais(oTer.getPdpais());
				oPer.setPdpobl(oTer.getPdpobl());
				oPer.setTocodp(oTer.getTocodp());
				oPer.setTocoel(oTer.getTocoel());
				oPer.setToddeu(oTer.getToddeu());
				oPer.setTofavi(oTer.getTofavi());
				oPer.setTofnac(oTer.getTofnac());
				oPer.setTofnts(oTer.getTofnts());
				oPer.setToftve(oTer.getToftve());
				oPer.setTofcad(oTer.getTofcad());
				oPer.setTousuv(oTer.getTousuv());
				oPer.setTofecv(oTer.getTofecv());
				oPer.setTondni(oTer.getTondni());
				oPer.setTonfax(oTer.getTonfax());
				oPer.setToobse(oTer.getToobse());
				oPer.setToobso(oTer.getToobso());
				oPer.setTotele(oTer.getTotele());
				oPer.setTotsms(oTer.getTotsms());
			}
			oRes.setPersona( oPer );
		} catch (MensajeException e) {
		} finally {
			try {
				if (oCnx!=null)
					oCnx.cerrarConexion();
			} catch (MensajeException e) { }
		}		
		ponErrores(oRes);
		return oRes;
	}
	
}
