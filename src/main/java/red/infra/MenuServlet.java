package red.infra;

import Telneno.Infra.SesionVirtual;
import Telneno.Recursos.Menu.MenuArbol;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sydaza.red.RedEntorno;
import org.sydaza.red.infra.Conexion;

import red.MenuRed;

public class MenuServlet extends HttpServlet
{
	private static final long serialVersionUID = 1456101670651445456L;
	MenuArbol menu = null;
	SesionVirtual oSesion = null;
	RedEntorno miEntorno = null;
	String cSist = ""; 
	
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

	public void service (HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
	{
		SesionVirtual oSesion = SesionVirtual.getSesion(request);
		MenuArbol menu = new MenuArbol ();
		MenuRed miMenuRed = new MenuRed(menu);

		if (oSesion==null)
		{
			// Sistema de Información (definido por el parámetro Sistema=<sist>)
			String cSist = request.getParameter("sist");
					
			// Recoge la opción inicial
			String cOpc = request.getParameter("opc");
			if (cOpc==null)
				cOpc = "";
					
			// 1 - Muestra un identificación de usuario
			miMenuRed.cargarIdentificacion(cSist,cOpc,request,response);				 
		 }
		 else
		 {
			 // Accede al objeto de Entorno
			 RedEntorno miEntorno = (RedEntorno)oSesion.getAttribute("Entorno");
			     
			 // Conexión con la BBDD
			 Conexion oCnx = null;
						
			 try
			 {
				oCnx = new Conexion(oSesion);
						        
				// 2 - No se ha indicado el grupo -> muestra los grupos asociados al usuario
				if ("".equals(miEntorno.getUggrus()))
				{
					// 2.1 - Cargar la lista de grupos del usuario conectado
					miMenuRed.cargarGrupos(request,response,oCnx,miEntorno);
				} 
				else
				{				
					// 3 - No se ha indicado la opción -> muestra las opciones asociadas a un grupo de usuario
					if ("".equals(miEntorno.getOpcion()))
					{
						// 3.1 - Cargar el árbol del menú para el grupo de usuario conectado
						miMenuRed.cargarFunciones(request,response,oCnx,miEntorno);
					} 
					else
					{
		    			// 4 - Se ha indicado la opción -> muestra las funciones o trámites asociados a la función
						miMenuRed.cargarOpcion(request,response,oCnx,miEntorno,miEntorno.getOpcion());
					}	
				}
			}
			catch(Exception e)
			{
				throw new ServletException(e);
			}
		    finally
		    {
		    	try
		    	{
		    		// Desconecta la base de datos
		    		oCnx.cerrarConexion();
					}
				catch(Exception e)
				{}
			}
		}
		menu.ponNavegador(request);
		menu.generarMenu(response);
	}


	public String getServletInfo()
	{
	    return "red.infra.MenuServlet Information";
	}

}
