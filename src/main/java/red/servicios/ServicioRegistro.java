package red.servicios;

import Telneno.Recursos.Transferencias.TransferenciasFTP;
import Telneno.test.WS.Servicio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import org.sydaza.red.Libro;
import org.sydaza.red.RedEntorno;
import org.sydaza.red.Registro;
import org.sydaza.red.UOrganica;
import org.sydaza.red.UtilJava;
import org.sydaza.red.infra.Conexion;
import org.sydaza.red.infra.ErrorAviso;
import org.sydaza.red.infra.MensajeException;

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

	private Vector<String> oError = new Vector<String>();
  private boolean error = false;
  private ResourceBundle literales;

	public long test()
  {
    // Returns only the current time in milliseconds and reads no state.
    return System.currentTimeMillis();
  }

  void setError(boolean b)
  {
    error = b;
  }
  
  boolean isError()
  {
    return error;
  }

  /**
   * Records the message and raises the error flag checked after each step of registrar.
   */
  private void ponError(String error)
  {
    oError.add(error);
    setError(true);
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
		ErrorAviso oEr_Av = new ErrorAviso();
    Conexion oCnx=null;

    try
    {
      try
			{
				oCnx=conecta(cSist);
				
				// Each step records its problems instead of throwing; the flag is checked after
				// every step so that no later step runs on bad data, and the throw jumps to the
				// rollback.
				if (isError()) throw new MensajeException("ER_AV");

				miEntorno=cargaEntorno(cSist,oAnota,oCnx);

				if (isError()) throw new MensajeException("ER_AV");
				
				if ("S".equals(miEntorno.getConGENES()))
				{
					convierteGenesRegistro(oAnota,miEntorno,oCnx);
					if (isError()) throw new MensajeException("ER_AV");
				}

				defecto(oAnota,miEntorno,oCnx);

				if (isError()) throw new MensajeException("ER_AV");

				validaTamano(oAnota,miEntorno,oCnx);

				if (isError()) throw new MensajeException("ER_AV");

				valida(oAnota,miEntorno,oCnx);

				if (isError()) throw new MensajeException("ER_AV");

	  		// Retire and resure are joined into a two-letter type; only "EE" and "SE" manage a
	  		// third party.
	  		String cTipoAnota=oAnota.getRetire()+oAnota.getResure();

        // Gestionar el tercero.
		    if (cTipoAnota.equals("EE") || cTipoAnota.equals("SE"))
			  {
          gestionarTercero(oAnota,miEntorno,oCnx,oEr_Av);

					// A representative is handled only when its identity document is non-empty.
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

			  // This must run before the setters below, which copy the values this insert
			  // generates.
			  oReg.insertarClase("", "A", 0, miEntorno, oCnx, oEr_Av);
        
				// Rellenamos la anotación con los datos que se han generado en BBDD
				oAnota.setRenuen(oReg.getRenuen());
				oAnota.setRenusa(oReg.getRenusa());
				oAnota.setReapua(oReg.getReapua());
				oAnota.setRenuge(oReg.getRenuge());
				oAnota.setRendoc(oReg.getRendoc());

				// Rellenar la información que no se devuelve
				oAnota.setLinoli(Libro.getLinoli(oAnota.getRelibr(),literales,oCnx));
				
				if (!"".equals(oReg.getReouor()))
				{
					oAnota.setEonoeoo(UOrganica.getEonoeo(oAnota.getRevers(),oAnota.getReouor(),literales,oCnx));
					
					// Rellenar el código de consejería
					oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor());
					// The department code is the first getCgraiz() characters of the unit code;
					// with getCgraiz() 2, "0512" gives "05". A code of that length or shorter is
					// kept whole.
					if (oAnota.getReouor().length()>miEntorno.getCgraiz())
					{
						oAnota.setCodigoConsejeriaOrigen(oAnota.getReouor().substring(0,miEntorno.getCgraiz()));
					}
					
					// Rellenar el nombre de consejería de origen
					oAnota.setNombreConsejeriaOrigen(UOrganica.getEonoeo(oAnota.getRevers(),oAnota.getCodigoConsejeriaOrigen(),literales,oCnx));
				}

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
        org.sydaza.red.DocumentacionAdj[] aDocAdj = null;

				if (oAnota.getDocAdj()!=null)
				{
          int numFic = (oAnota.getNomFic()==null?0:oAnota.getNomFic().length);
          InputStream is = null;
          FileOutputStream os = null;
          AttachmentPart[] attachments = new AttachmentPart[0];
          File oDirectorio = null;
          TransferenciasFTP oTran = null;
          
          // Storage is prepared only when getLocArc() is "3" and the request declares files;
          // either an FTP path or a local folder is used.
          if (miEntorno.getLocArc().equals("3") && numFic!=0) // Si se suben ficheros, se prepara su destino (FTP o directorio).
          {
            try 
            {
              attachments = this.getMessageAttachments();

              // The count of received SOAP attachments must equal getNomFic().length, because each
              // attachment is matched to a document line by position; a mismatch records w000140
              // and rolls everything back.
              if (attachments.length!=numFic)
              {
              	// El número de ficheros adjuntos recibidos no coincide con el indicado
                this.ponError(literales.getString("w000140"));
                throw new MensajeException("ER_AV");
              }

              if (miEntorno.getTieneFTP()) // si el servidor tiene FTP inicializamos la clase de Transferencias y comprobamos el nombre de toda la ruta.
              {
              	oTran = new TransferenciasFTP(miEntorno.getFtpUrl(),Integer.parseInt(miEntorno.getFtpPort()), miEntorno.getFtpUsu(), miEntorno.getFtpPwd());
              	oTran.comprobarPathFtp(oAnota.getReapua(), true);
              }
              else // si no comprobamos que existe la carpeta
              {
                // One folder per getReapua() under the upload path; mkdirs also creates missing
                // parents.
                oDirectorio = new File(miEntorno.getPathSubida()+File.separator+oAnota.getReapua());
                if (!oDirectorio.exists())
                {
                  oDirectorio.mkdirs();
                }
              }
            } 
            catch (Throwable e) 
            {
	            // Any failure while preparing storage, including a bad FTP port, is reported as
	            // w000135 and rolls back.
	            oEr_Av.setError(literales.getString("w000135"));
	            throw new MensajeException("ER_AV");
            }
          }

				  int nLineas=oAnota.getDocAdj().length;
				  aDocAdj = new org.sydaza.red.DocumentacionAdj[nLineas];

					for (int nI=0; nI<nLineas; nI++)
					{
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

						oDocAdj.setAdnatu(oAnota.getDocAdj()[nI].getNaturaleza());
						oDocAdj.insertarClase(miEntorno, oReg, oCnx, oEr_Av);
            aDocAdj[nI] = oDocAdj;
            
            // Ahora recuperamos cada uno de los documentos con el array del mismo tamaño que la información adicional y lo guardamos.
            if (numFic!=0) // el número de ficheros adjuntos no es cero, pues el servicio admite anotaciones sin adjuntos.
            {
              try 
              {
                // Comprobamos el nombre del documento original para sacar la extensión. 
                String extenFichero = UtilJava.dameExtension(oDocAdj.getAdarch());
                // Cambiamos el nombre
                String nombreFichero=oDocAdj.getAdorda()+"."+extenFichero;

                // The attachment is taken by the same index as the document line, so the nth
                // attachment is stored as the nth document.
                DataHandler dh = attachments[nI].getDataHandler();
                is = dh.getInputStream();
                if (!miEntorno.getTieneFTP()) // si no tiene FTP, guardamos en local
                {
                  File file = new File(oDirectorio,nombreFichero);
                  os = new FileOutputStream(file);
                  int i=0;
                  while ((i = is.read())!=-1)
                  {
                    os.write(i);
                  }
                  os.close();
                }
                else
                {
                  oTran.subirFtp(is, extenFichero,oAnota.getReapua(), nombreFichero);
                }
                is.close();
                
              } 
              catch (Throwable e) 
              {
	              // Any read or write failure of a file aborts the whole annotation, including the
	              // rows already inserted.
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
					// aDocAdj is null when the annotation has no attached documents.
					oReg.setADocAdj(aDocAdj);
					
					// The state stays NO unless the insert returns a non-empty notification id.
					oAnota.setEstadoNOE(Anotacion.estadoNOE_NO); // Por defecto a NO

					// Insertar la notificación
					oReg.getNotificacion().insertarClase(oReg, miEntorno, oCnx, oEr_Av);
					
					// Recoger el código y el estado					
					
					oAnota.getDatosNotificacion().setIdNotificacion(oReg.getNotificacion().getNonoti());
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
          // The commit is the last step; a failed commit reports m000060 and rolls back.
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
          // Only MensajeException rolls back; any other exception leaves the method after the
          // connection is closed, and the error transfer below is skipped.
          if (oCnx!=null) oCnx.hacerRollback();
        }
        catch (SQLException e1)
        {
          // A failed rollback is only logged; the caller sees the original errors.
          UtilJava.getLog().error("Problema al hacer rollback.", e1);
        }
      }
    }
    finally
    {
		  try
		  {
			  // Closing always runs, and a failure to close is ignored so it cannot hide the
			  // result.
			  if (oCnx!=null) oCnx.cerrarConexion();
		  }
	    catch (MensajeException e)
	    { }
    }
    
		// Pasar los errores de oEr_Av a la anotación
		pasarErrores(oEr_Av);
		
		// Preparar oAnota.getErrores()
		ponErrores(oAnota);

		// The same annotation object is returned, filled with generated data on success and
		// carrying errors on failure.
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
		String tondni =  (cTipoAnota.equals("EE")) ? oAnota.getReodni():oAnota.getReddni();
		
		// Normalizar el nombre del tercero
		oAnota.setRenoto(org.sydaza.red.Tercero.tranformarNombre(oAnota.getRenoto(),miEntorno));

		// Si existe buscamos el código de tercero
		Vector<String> v=org.sydaza.red.Tercero.getTocoto(tondni,oCnx);
		// The first element holds the third party code; empty means no third party has that
		// identity document.
		String tocoto=v.elementAt(0);
		oAnota.setRecoto(tocoto);

		if ("".equals(tocoto))
		{
			// Antes de crear el tercero (no lo encontramos) comprobamos el tipo de su documento de identidad.
			String cToftve="";
			// TOFTVE 'W' is set only when dimeNCE returns "N" and getVteTEL() is "S".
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

			oTer.insertarClase(miEntorno, oCnx, oEr_Av);

		  // Copy back the code, identity document and name as stored, into the origin for "EE" and
		  // the destination otherwise.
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

			// A blocked third party is left unchanged, unless getGuadte() is non-empty.
			if (!org.sydaza.red.Tercero.bloqueado(tocoto,oCnx) || !"".equals(miEntorno.getGuadte()))
			{
				String cTonoto=oAnota.getRenoto();

				// Comprobar si el tercero tiene valor en TOFTVE.
				cToftve=org.sydaza.red.Tercero.getToftve(tocoto,oCnx);
				// A non-empty TOFTVE keeps the stored name and the validation fields; address and
				// contact data still come from the annotation.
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
					if (miEntorno.getVteTEL().equals("S") && "N".equals(UtilJava.dimeNCE(tondni)))
					{
						// Toftve 'W' indica que hay que validar el teléfono.
						cToftve = "W";
					}
				}
				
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

				// The third party is rewritten only when the annotation brings at least one
				// non-empty field or TOFTVE is set.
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
					oTer.actualizarTercero(miEntorno, tocoto, oCnx);
					
					oTer.modificarClase(miEntorno, oCnx, oEr_Av);
				}

				// Rellena el nombre del tercero
				oAnota.setRenoto(oTer.getNtnoto());
			}
		}
	}

}
