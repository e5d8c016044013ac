/*
 * Reads chart settings, axis labels, series values and colours from applet parameters in init,
 * then paint draws axes, guides, legends and one set of bars per series. The layout fields (inix,
 * iniy, width, height, incx, incy, barsize) are worked out on the first paint, because they need
 * font metrics, and kept after that. pintarEjes must run before pintarFuncion: it fills posleyend
 * with the pixel row of each Y tick and sets origen, and getpos and the bar drawing read both.
 * Bars grow from the lowest Y tick, not from zero. Values outside the tick range are pinned half a
 * step beyond the first or last tick.
 */
package Telneno.Recursos.Graficos;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

//Gráficos de barras sin eje Y negativo

public class Barras extends Applet
{                                                                                                                                
	String titulo;
	/**
	 * Plot frame in pixels: inix is the Y axis column, iniy the top edge, height the X axis row
	 * and width the right edge; leysize is the widest series legend text.
	 */
	int widthApplet, heightApplet,
    width, height, inix, iniy, origen, leysize;
	String fname;
	short fsize;
	Font font;
	FontMetrics fmet;
	short numgraf, showlinevalues,
    showguides,
    barsep;
	int barsize;
	String[] leyendtext;
	/**
	 * elemx counts the X labels, and also the bar slots per series; incx is the pixel spacing
	 * between slots.
	 */
	int elemx, incx;
	String txtX;
	double[] leyendvalues;
	/**
	 * Pixel row of each Y tick, by the same index as leyendvalues; pintarEjes fills it on every
	 * paint.
	 */
	int[] posleyend;
	int elemy, incy;
	String txtY;
	/**
	 * Indexed [series][slot]; NaN marks a slot that gets no bar.
	 */
	double[][] barvalue;
	String[] leyendas;
	Color[] barcolors;
	/**
	 * Caps numgraf and sets the size of the default palette.
	 */
	static final int maxgraf = 15;

	public void init()
    {
		//Recoger parámetros del <applet>
		String dato;
		dato = getParameter("titulo");
		titulo = dato != null ? dato.trim().toUpperCase() : "";
		dato = getParameter("width");
		widthApplet = dato != null ? Integer.parseInt(dato.trim()) : 700;
		dato = getParameter("height");
		heightApplet = dato != null ? Integer.parseInt(dato.trim()) : 350;
		dato = getParameter("fontName");
		fname = dato != null ? dato.trim() : "tahoma";
		dato = getParameter("fontSize");
		fsize = dato != null ? Short.parseShort(dato.trim()) : 10;
		dato = getParameter("numgraf");
		numgraf = dato != null ? Short.parseShort(dato.trim()) : 1;
        if (numgraf > maxgraf)
            numgraf = maxgraf;
		dato = getParameter("showlinevalues");
		showlinevalues = dato != null ? Short.parseShort(dato.trim()) : 1;
		dato = getParameter("showguides");
		showguides = dato != null ? Short.parseShort(dato.trim()) : 1;
		dato = getParameter("separacion");
		// Percentage of each slot left empty between bar groups, held to 0..50.
		barsep = dato != null ? Short.parseShort(dato.trim()) : 5;
		if (barsep > 50)
			barsep = 50;
		else if (barsep < 0)
			barsep = 0;
		dato = getParameter("txtX");
		txtX = dato != null ? dato.trim() : "";
		dato = getParameter("leyendX");
		if(dato != null)
        {
			int i = 0;
			// StringTokenizer skips empty fields, so ",," adds no label and elemx drops by one.
			StringTokenizer tok = new StringTokenizer(dato,",");
			leyendtext = new String[tok.countTokens()];
			while(tok.hasMoreTokens())
            {
				leyendtext[i] = tok.nextToken().trim();
				i++;
			}
			elemx = i;
		}
        else
        {
			elemx = 0;
		}
		dato = getParameter("txtY");
		txtY = dato != null ? dato.trim() : "";
        //Comprobar si están definidos incremento, mínimo y máximo
		dato = getParameter("incremento");
		double incremento = (dato != null) ? new Double(dato.trim()).
				doubleValue() : 0;
        // A nonzero incremento builds the tick list from minimo and maximo and ignores leyendY.
        if (incremento != 0)
        {
            dato = getParameter("minimo");
		    double minimo = (dato != null) ? new Double(dato.trim()).
				    doubleValue() : 0;
		    dato = getParameter("maximo");
		    double maximo = (dato != null) ? new Double(dato.trim()).
				    doubleValue() : 0;
            dato = "";
            // Example: minimo 0, maximo 10, incremento 2.5 gives "0.0,2.5,5.0,7.5," and then
            // maximo is appended, giving five ticks. The float cast keeps a value that drifts just
            // under maximo from being listed twice.
            for (double x = minimo; (float)x < maximo; x += incremento)
            {
                dato = dato+((float)x)+",";
            }
            dato = dato + maximo;
		}
        else
        {
        	dato = getParameter("leyendY");
        }
		// getpos needs these values in ascending order.
		if(dato != null)
        {
			int i = 0;
			StringTokenizer tok = new StringTokenizer(dato,",");
			leyendvalues = new double[tok.countTokens()];
			posleyend = new int[tok.countTokens()];
			while(tok.hasMoreTokens())
            {
				leyendvalues[i] = new Double(tok.nextToken().trim()).doubleValue();
				i++;
			}
			elemy = i;
		}
        else
        {
			elemy = 0;
		}
		if(numgraf > 1)
        {
			leyendas = new String[numgraf];
			for(int i = 0; i < numgraf; i++)
            {
				if (i == 0)
                {
					dato = getParameter("leyenda");
				}
                else
                {
					dato = getParameter("leyenda"+(i+1));
				}
				leyendas[i] = dato != null ? dato.trim() : "";
			}
		}
		barvalue = new double[numgraf][elemx];
		for(int i = 0; i < numgraf; i++)
        {
			if (i == 0)
            {
				dato = getParameter("values");
			}
            else
            {
				dato = getParameter("values"+(i+1));
			}
			int j = 0;
			if(dato != null)
            {
				// The -1 limit keeps trailing empty fields, so each blank field becomes NaN.
				// Fields past elemx are ignored, and missing ones are filled with NaN below.
				String[] campos = dato.split(",", -1);
				while(j < campos.length && j < elemx)
                {
					dato = campos[j].trim();
                    barvalue[i][j] = dato.equals("") ? Double.NaN : new Double(dato).doubleValue();
					j++;
				}
			}
			while(j < elemx)
            {
				barvalue[i][j] = Double.NaN;
				j++;
			}
		}
		// Default colours as "r,g,b" triples, used by series that have no Col parameter.
		String [] colores = new String[maxgraf];
		for (int i = 0; i < maxgraf; i++)
		{
			switch (i)
			{
				case 0:
					dato = "210,0,0";
					break;
				case 1:
					dato = "150,0,150";
					break;
				case 2:
					dato = "0,210,0";
					break;
				case 3:
					dato = "0,150,150";
					break;
				case 4:
					dato = "0,0,210";
					break;
				case 5:
					dato = "150,150,150";
					break;
				case 6:
					dato = "210,210,0";
					break;
				case 7:
					dato = "150,0,0";
					break;
				case 8:
					dato = "210,0,210";
					break;
				case 9:
					dato = "0,150,0";
					break;
				case 10:
					dato = "0,210,210";
					break;
				case 11:
					dato = "0,0,150";
					break;
				case 12:
					dato = "210,210,210";
					break;
				case 13:
					dato = "150,150,0";
					break;
				case 14:
					dato = "210,150,0";
					break;
				default:
					dato = "0,0,0";
					break;
			}
			colores[i] = dato;
		}
		barcolors = new Color[numgraf];
		for(int i = 0; i < numgraf; i++)
        {
			if (i == 0)
            {
				dato = getParameter("Col");
			}
            else
            {
				dato = getParameter("Col"+(i+1));
			}
            // A Col value needs at least three comma-separated integers.
            if (dato == null)
                dato = colores[i];
			StringTokenizer tok = new StringTokenizer(dato,",");
			barcolors[i] = new Color(Integer.parseInt(tok.nextToken().trim()),
					Integer.parseInt(tok.nextToken().trim()),Integer.parseInt(
					tok.nextToken().trim()));
		}
		// A zero inix tells paint that the layout has not been computed yet.
		leysize = 0;
		height = 0;
		width = 0;
		iniy = 0;
		inix = 0;
	}

	public void paint(Graphics g)
    {
		g.setColor(Color.white);
		g.fillRect(0,0,widthApplet,heightApplet);
		font = new Font(fname,Font.PLAIN,fsize);
		g.setFont(font);
		fmet = g.getFontMetrics(font);
		// The layout is computed only once, since inix stays nonzero after this block.
		if(inix == 0)
        {
			for(int i = 0; i < elemy; i++)
            {
				int w;
				String strValue = "";
				if ((int)leyendvalues[i] == leyendvalues[i])
					strValue = strValue+((int)leyendvalues[i]);
				else
					strValue = strValue+leyendvalues[i];
                w = fmet.stringWidth(strValue);
				if(w > inix)
                {
					inix = w;
				}
			}
			// The Y axis sits 5 pixels to the right of the widest tick label.
			inix += 5;
			width = widthApplet-2;
			// The top margin leaves room for the title box and the txtY caption when either one is
			// present.
			if ((titulo.equals("")) && (txtY.equals("")))
				iniy = 1;
			else iniy = titulo.equals("") ? fsize : fsize+3;
			// Leaves one text row under the X axis for the slot labels.
			height = heightApplet - 1 - fsize - 3;
			if(numgraf > 1)
            {
				// With more than one series, the legend box below the labels takes one text row
				// per series plus 7 pixels.
				height -= fsize*numgraf + 7;
				int w;
				for(int i = 0;i < numgraf;i++)
                {
					w = fmet.stringWidth(leyendas[i]);
					if(w > leysize)
                    {
						leysize = w;
					}
				}
			}
			// Example: width 698, inix 25, 5 labels gives (698-25)/6 = 112 pixels per slot.
			incx = (width-inix)/(elemx+1);
			incy = (height-iniy)/(elemy+1);
			// Example: incx 112, barsep 5, 2 series gives 112*95/200 = 53 pixels per bar.
			barsize = incx*(100-barsep)/(100*numgraf);
		}
		// Axes go first, because they set posleyend and origen for the bars.
		pintarEjes(g);
        for(int i = 0; i < numgraf; i++)
            pintarFuncion(g,i);
	}
	
    public void pintarEjes(Graphics g)
    {
		g.setColor(Color.black);
		g.drawLine(inix,height,width,height);
		g.drawLine(inix,iniy,inix,height);
		int strWidth = fmet.stringWidth(txtX);
		// Centres the caption on the Y axis, but never starts it left of pixel 1.
		int atposx = (inix-strWidth/2)>1?(inix-strWidth/2):1;
		int atposy = height+fsize+2;
		g.drawString(txtX,atposx,atposy);
		strWidth = fmet.stringWidth(txtY);
		atposx = (inix-strWidth/2)>1?(inix-strWidth/2):1;
		atposy = titulo.equals("") ? fsize-1 : fsize+2;
		g.drawString(txtY,atposx,atposy);
		if (!titulo.equals(""))
        {
            strWidth = fmet.stringWidth(titulo);
			atposx = (widthApplet-1)/2 - strWidth/2;
			atposy = fsize;
			g.setColor(Color.black);
            g.drawRect(atposx-3,1,strWidth+6,fsize);
            g.setColor(new Color(235,235,235));
			g.fillRect(atposx-2,2,strWidth+5,fsize-1);
 			g.setColor(Color.black);
			g.drawString(titulo,atposx,atposy);
		}
		int i;
		for(i = 1; i <= elemx; i++)
        {
			atposx = inix + i*incx;
			if(showguides == 1)
            {
				g.setColor(Color.lightGray);
				g.drawLine(atposx,iniy,atposx,height-1);
			}
			g.setColor(Color.black);
			g.drawLine(atposx,height+1,atposx,height+3);
			strWidth = fmet.stringWidth(leyendtext[i-1]);
			g.drawString(leyendtext[i-1],atposx-strWidth/2,height+fsize+2);
		}
		if(numgraf > 1)
        {
			// The legend box is centred horizontally, with a colour swatch and a name for each
			// series.
			g.drawRect((widthApplet-leysize-30)/2,height+fsize+6,leysize+28,numgraf*fsize+3);
			for(i = 0;i < numgraf;i++)
            {
				g.setColor(barcolors[i]);
				g.fillRect((widthApplet-leysize-30)/2+4,height+6+(i+2)*fsize-fsize/2,19,3);
				g.drawString(leyendas[i],(widthApplet-leysize-30)/2+25,height+6+(i+2)*fsize);
			}
		}
		for(i = 1; i <= elemy; i++)
        {
			// Counting up from the top: i = 1 puts the highest tick (index elemy-1) at iniy+incy,
			// and the lowest tick ends at iniy+elemy*incy.
			posleyend[(elemy-i)] = atposy = iniy + i*incy;
			if(showguides == 1)
            {
				g.setColor(Color.lightGray);
				g.drawLine(inix+1,atposy,width,atposy);
			}
			g.setColor(Color.black);
			g.drawLine(inix-1,atposy,inix-3,atposy);
			String strValue = "";
			if ((int)leyendvalues[elemy-i] == leyendvalues[elemy-i])
				strValue = strValue+((int)leyendvalues[elemy-i]);
			else
				strValue = (strValue+leyendvalues[elemy-i]).replace('.',',');
			strWidth = fmet.stringWidth(strValue);
			g.drawString(strValue,inix-4-strWidth, atposy+fsize/2-1);
		}
		// After the loop, atposy holds the row of the lowest tick, and bars grow from it.
		origen = atposy;
	}

	public void pintarFuncion(Graphics g, int nGrafica)
    {
		for(int i = 0; i < elemx; i++)
        {
            // NaN slots draw nothing, so getpos never sees NaN.
            if (!new Double(barvalue[nGrafica][i]).isNaN())
            {
			    int atposy = getpos(barvalue[nGrafica][i]);
			    // Centres the group on the slot tick. Example: 2 series, barsize 53: series 0
			    // starts 53 pixels left of the tick and series 1 starts at the tick.
			    int atposx = inix + (i+1)*incx - ((numgraf-nGrafica*2)*barsize/2);
			    g.setColor(barcolors[nGrafica]);
			    // Only a value below the lowest tick lands under height-incy (getpos puts it at
			    // height-incy/2), so its bar hangs down from origen.
			    if(atposy > height-incy)
                {
				    g.fillRect(atposx,origen,barsize,atposy-origen);
				    g.setColor(Color.black);
				    g.drawRect(atposx,origen,barsize-1,atposy-origen);
			    }
                else if (origen == atposy)
                {
                    // A value equal to the lowest tick gets a flat line in place of an empty bar.
                    g.setColor(Color.black);
                    g.drawLine(atposx,atposy,atposx+barsize-1,atposy);
                }
                else
                {
				    // Any other value gets a bar from its row down to origen.
				    g.fillRect(atposx,atposy,barsize,origen-atposy);
				    g.setColor(Color.black);
				    g.drawRect(atposx,atposy,barsize-1,origen-atposy);
			    }
			    if(showlinevalues  == 1)
                {
				    String strValue = "";
				    if ((int)barvalue[nGrafica][i] == barvalue[nGrafica][i])
					    strValue = strValue+((int)barvalue[nGrafica][i]);
				    else
					    strValue = strValue + barvalue[nGrafica][i];
				    strValue = strValue.replace('.',',');
				    // Values pinned above or below the tick range show their label in parentheses.
				    if ( atposy < iniy+incy || atposy > height-incy ) strValue = "( "+strValue+" )";
				    int strWidth = fmet.stringWidth(strValue);
				    // The label box is filled with the current colour, black, and given a white
				    // outline and white text. For hanging bars it sits below origen, otherwise
				    // just under the bar top.
				    if(atposy > height-incy)
                    {
                        g.fillRect(atposx+barsize/2-strWidth/2-2,origen+2,strWidth+3,fsize+3);
					    g.setColor(Color.white);
					    g.drawRect(atposx+barsize/2-strWidth/2-2,origen+2,strWidth+3,fsize+3);
					    g.drawString(strValue,atposx+barsize/2-strWidth/2,origen+fsize+2);
				    }
                    else
                    {
					    g.fillRect(atposx+barsize/2-strWidth/2-2,atposy+2,strWidth+3,fsize+3);
					    g.setColor(Color.white);
					    g.drawRect(atposx+barsize/2-strWidth/2-2,atposy+2,strWidth+3,fsize+3);
						g.drawString(strValue,atposx+barsize/2-strWidth/2,atposy+fsize+2);
				    }
			    }
            }
		}
	}
	
    public int getpos(double valor)
    {
	    int posy = 0;
	    // Values above the top tick go half a step above it, into the margin above the top tick.
	    if(valor > leyendvalues[elemy-1])
        {
		    posy = iniy + incy/2;
	    }
        else if(valor < leyendvalues[0])
        {
            // Values below the lowest tick go half a step below it, toward the X axis.
            posy = height-incy/2;
	    }
        else
        {
		    // The first tick not below the value decides the result. i-1 stays valid because
		    // values under tick 0 were handled above.
		    for(int i = 0; i < elemy; i++)
            {
			    if(valor == leyendvalues[i])
                {
				    posy = posleyend[i];
				    break;
			    }
                else if (valor < leyendvalues[i])
                {
    				// Interpolates downward from the higher tick. Example: ticks 0,10,20 with incy
    				// 50, value 15: i = 2, dif 5, incval 10, so posy = posleyend[2] + 5*50/10,
    				// which is 25 pixels below the 20 tick.
    				double dif = leyendvalues[i] - valor;
				    double incval = leyendvalues[i] - leyendvalues[i-1];
				    posy = (int)(posleyend[i] + dif*incy/incval);
				    break;
			    }
            }
	    }
	    return(posy);
    }
}
