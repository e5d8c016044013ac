/*
 * Draws a line chart in an applet from its parameters, either on one Y axis with up to 15 series
 * or on two Y axes with one series each. init reads every parameter once into fields: axis labels,
 * the Y scale (listed, or built from a minimum, a maximum and a step), the values of each series
 * with NaN for gaps, and colors. paint works out the plot area on its first call and then calls
 * pintarEjes before pintarFuncion. The order matters because pintarEjes writes each Y tick's pixel
 * row into posleyend and posleyend2, and getpos reads those rows when pintarFuncion places points.
 */
package Telneno.Recursos.Graficos;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Muestra una grafica de lineas, con uno o dos ejes Y
 */
public class Lineas extends Applet {

    String titulo;
    /**
     * Total drawing area in pixels, taken from the width and height parameters and defaulting to
     * 700 by 350.
     */
    int widthApplet, heightApplet;
    /**
     * Plot box set up by paint: inix is the x of the left axis, width the x of the right edge,
     * iniy the top row, height the row of the X axis, and leysize the widest series legend text.
     */
    int width, height, inix, iniy, leysize;
    String fname;
    short fsize;
    Font font;
    FontMetrics fmet;
    short graphtype; // 1=un eje Y, 2=dos ejes Y
    short numgraf; // numero de graficas que se pintaran
    short unirnulos; // 1=une los puntos saltando los valores nulos, 0=corta la linea en los nulos
    short showlinevalues; // 1=con valores, 0=no muestra, -1=NO muestra los puntos
    short showguides; // 1=muestra lineas guias, 0=no muestra
    String[] leyendtext; // textos de la leyenda del eje x
    int elemx, incx; // numero de elementos en X e incremento
    String txtX; // texto leyenda del eje X
    double[] leyendvalues; // valores de la leyenda del eje y
    /**
     * Filled by pintarEjes so that posleyend[k] is the pixel row of the tick showing
     * leyendvalues[k].
     */
    int[] posleyend; // posicion en la leyenda del eje y
    int elemy, incy; // numero de elementos en Y e incremento
    String txtY; // texto leyenda del eje Y
    double[] leyendvalues2; // valores de la leyenda del segundo eje y
    int[] posleyend2; // posicion en la leyenda del segundo eje y
    int elemy2, incy2; // numero de elementos en el segundo eje Y e incremento
    String txtY2; // texto leyenda del segundo eje Y
    /**
     * Indexed [series][X element]; NaN marks a missing value, which pintarFuncion skips.
     */
    double[][] barvalue; // valores de cada grafica para cada elemento del eje x
    String[] leyendas; // textos de la leyenda cuando es multigrafico
    Color[] barcolors; // colores de cada grafica
    /**
     * Caps numgraf and sets the size of the default color table in init.
     */
    static final int maxgraf=15;

    /**
     * Reads all parameters in one pass; numbers go through Short.parseShort, Integer.parseInt or
     * Double, so a malformed value throws NumberFormatException.
     */
    public void init() {
        String dato;

        dato = getParameter("titulo");
        titulo = (dato != null) ? dato.trim().toUpperCase() : "";

        dato = getParameter("graphtype");
        graphtype = (dato != null) ? Short.parseShort(dato.trim()) : 1;

        dato = getParameter("width");
        widthApplet =  (dato != null) ? Integer.parseInt(dato.trim()) : 700;

        dato = getParameter("height");
        heightApplet = (dato != null) ? Integer.parseInt(dato.trim()) : 350;

        dato = getParameter("fontName");
        fname = (dato != null) ? dato.trim() : "tahoma";

        dato = getParameter("fontSize");
        fsize = (dato != null) ? Short.parseShort(dato.trim()) : (short) 10;

        // Any graphtype other than 1 forces exactly two series, the first on the left axis and the
        // second on the right.
        if (graphtype==1) {
           dato = getParameter("numgraf");
           numgraf = (dato != null) ? Short.parseShort(dato.trim()) : 1;
           if (numgraf>maxgraf) numgraf = maxgraf;
        } else {
           numgraf = 2;
        }

        dato = getParameter("unirnulos");
        unirnulos = (dato != null) ? Short.parseShort(dato.trim()) : 1;

        dato = getParameter("showlinevalues");
        showlinevalues = (dato != null) ? Short.parseShort(dato.trim()) : 1;

        // Guide lines can only be turned on when graphtype is 1; any other type forces 0.
        if (graphtype==1) {
           dato = getParameter("showguides");
           showguides = (dato != null) ? Short.parseShort(dato.trim()) : 1;
        } else {
           showguides = 0;
        }

        dato = getParameter("txtX");
        txtX = (dato!=null) ? dato.trim() : "";

        // leyendX is split on commas, and elemx becomes the number of labels. This count fixes how
        // many points every series has.
        dato = getParameter("leyendX");
        if (dato!=null) {
           int i = 0;
           StringTokenizer str = new StringTokenizer (dato, ",");
           leyendtext = new String[str.countTokens()];
           while (str.hasMoreTokens()) {
                 leyendtext[i] = str.nextToken().trim();
                 i ++;
           }
           elemx = i;
        } else {
           elemx = 0;
        }

        dato = getParameter("txtY");
        txtY = (dato!=null) ? dato.trim() : "";

        double minimo, maximo;
        double incremento;
        dato = getParameter("incremento");
        incremento = (dato!=null) ? new Double(dato.trim()).doubleValue() : 0;
        // A nonzero step replaces leyendY with a generated list. For example, minimo 0, maximo 10
        // and step 2.5 give "0.0,2.5,5.0,7.5,10.0". The maximum is always appended, so step 3
        // gives 0,3,6,9,10. The comparison is done in float precision, so a step that lands just
        // under the maximum does not add a near-duplicate tick.
        if (incremento!=0) {
           dato = getParameter("minimo");
           minimo = (dato!=null) ? new Double(dato.trim()).doubleValue() : 0;
           dato = getParameter("maximo");
           maximo = (dato!=null) ? new Double(dato.trim()).doubleValue() : 0;
           dato = "";
           for (double x = minimo; (float) x< maximo; x+=incremento) {
               dato += (float) x + ",";
           }
           dato += maximo;
        } else {
          dato = getParameter("leyendY");
        }

        // getpos expects these values in ascending order, with index 0 as the lowest tick and
        // elemy-1 as the highest.
        if (dato!=null) {
           int i = 0;
           StringTokenizer str = new StringTokenizer (dato, ",");
           leyendvalues = new double[str.countTokens()];
           posleyend = new int[str.countTokens()];
           while (str.hasMoreTokens()) {
                 leyendvalues[i] = new Double(str.nextToken().trim()).doubleValue();
                 i ++;
           }
           elemy = i;
        } else {
           elemy = 0;
        }

        // The second axis is read the same way from txtY2, incremento2, minimo2, maximo2 or
        // leyendY2, and only when graphtype is 2.
        if (graphtype==2) {
           dato = getParameter("txtY2");
           txtY2 = (dato!=null) ? dato.trim() : "";

           dato = getParameter("incremento2");
           incremento = (dato!=null) ? new Double(dato.trim()).doubleValue() : 0;
           if (incremento!=0) {
              dato = getParameter("minimo2");
              minimo = (dato!=null) ? new Double(dato.trim()).doubleValue() : 0;
              dato = getParameter("maximo2");
              maximo = (dato!=null) ? new Double(dato.trim()).doubleValue() : 0;
              dato = "";
              for (double x = minimo; (float) x< maximo; x+=incremento) {
                  dato += (float) x + ",";
              }
              dato += maximo;
           } else {
             dato = getParameter("leyendY2");
           }

           if (dato!=null) {
              int i = 0;
              StringTokenizer str = new StringTokenizer (dato, ",");
              leyendvalues2 = new double[str.countTokens()];
              posleyend2 = new int[str.countTokens()];
              while (str.hasMoreTokens()) {
                    leyendvalues2[i] = new Double(str.nextToken().trim()).doubleValue();
                    i ++;
              }
              elemy2 = i;
           } else {
              elemy2 = 0;
           }
        }

        // Legend texts are read from leyenda, leyenda2, leyenda3 and so on, and only for a
        // single-axis chart with more than one series.
        if (graphtype==1 && numgraf>1) {
           leyendas = new String[numgraf];
           for (int i=0; i<numgraf; i++) {
               dato = (i==0) ? getParameter("leyenda") : getParameter("leyenda" + (i+1));
               leyendas[i] = (dato != null) ? dato.trim() : "";
           }
        }

        barvalue = new double[numgraf][elemx];
        for (int i=0; i<numgraf; i++) {
            // Series values come from values, values2 and so on. Passing -1 to split keeps
            // trailing empty fields, values past elemx are ignored, and short lists are padded
            // with NaN. For example, "4,,7" with elemx 4 gives 4, NaN, 7, NaN.
            dato = (i==0) ? getParameter("values") : getParameter("values" + (i+1));
            int j = 0;
            if (dato!=null) {
               // An empty slot between two commas keeps its place as NaN.
               String[] campos = dato.split(",", -1);
               while (j<campos.length && j<elemx) {
                     dato = campos[j].trim();
                     barvalue[i][j] = (dato.equals("")) ? Double.NaN : new Double(dato).doubleValue();
                     j ++;
               }
            }
            while (j<elemx) {
                  barvalue[i][j] = Double.NaN;
                  j ++;
            }
        }

        // Default color for each series index, written as "r,g,b" text so it is parsed the same
        // way as a Col parameter.
        String[] colores = new String[maxgraf];
        for (int i=0; i<maxgraf; i++) {
            switch (i) {
              case 0: dato="210,0,0"; break;
              case 1: dato="150,0,150"; break;
              case 2: dato="0,210,0"; break;
              case 3: dato="0,150,150"; break;
              case 4: dato="0,0,210"; break;
              case 5: dato="150,150,150"; break;
              case 6: dato="210,210,0"; break;
              case 7: dato="150,0,0"; break;
              case 8: dato="210,0,210"; break;
              case 9: dato="0,150,0"; break;
              case 10: dato="0,210,210"; break;
              case 11: dato="0,0,150"; break;
              case 12: dato="210,210,210"; break;
              case 13: dato="150,150,0"; break;
              case 14: dato="210,150,0"; break;
              default: dato="0,0,0"; break;
            }
            colores[i] = dato;
        }

        barcolors = new Color[numgraf];
        for (int i=0; i<numgraf; i++) {
            // Col, Col2 and so on override the default color and must hold three comma-separated
            // integers.
            dato = (i==0) ? getParameter("Col") : getParameter("Col" + (i+1));
            if (dato==null) {
               dato = colores[i];
            }
            StringTokenizer str = new StringTokenizer (dato, ",");
            barcolors[i] = new Color(Integer.parseInt(str.nextToken().trim()),
                                     Integer.parseInt(str.nextToken().trim()),
                                     Integer.parseInt(str.nextToken().trim()));
        }

        // Setting inix to 0 tells paint to compute the layout. After that, inix is at least 5, so
        // later repaints reuse the same layout.
        leysize = 0;
        height = 0;
        width = 0;
        iniy = 0;
        inix = 0;
   }

   public void paint(Graphics g) {
      g.setColor(Color.white);
      // The whole area is cleared to white on every paint before anything is drawn.
      g.fillRect(0, 0, widthApplet, heightApplet);

      font = new Font (fname, 0, fsize);
      g.setFont(font);
      fmet = g.getFontMetrics(font);

      if (inix==0) {

         int i, j;

         // inix becomes the width of the widest left tick label plus 5 pixels, so the labels fit
         // to the left of the axis. Whole values are measured without decimals.
         for (i=0; i<elemy; i++) {
             String tt = "";
             if ((int) leyendvalues[i] == leyendvalues[i]) {
                tt += (int) leyendvalues[i];
             } else {
                tt += leyendvalues[i];
             }
             j = fmet.stringWidth(tt);
             if (j>inix) inix = j;
         }
         inix += 5;

         // In dual-axis mode, the right margin reserves room for the widest right tick label.
         // Otherwise it is 1 pixel. For example, widthApplet 700 and a 20 px label give width =
         // 699 - 25 = 674.
         if (graphtype==2) {
            for (i=0; i<elemy2; i++) {
                String tt = "";
                if ((int) leyendvalues2[i] == leyendvalues2[i]) {
                   tt += (int) leyendvalues2[i];
                } else {
                   tt += leyendvalues2[i];
                }
                j = fmet.stringWidth(tt);
                if (j>width) width = j;
            }
            width += 5;
         } else {
            width = 1;
         }
         width = (widthApplet - 1) - width;

         // The top row stays at 1 when there is no title and no axis caption. Otherwise one text
         // row is reserved, or three pixels more when a title box is drawn.
         if (titulo.equals("") && txtY.equals("") && (graphtype!=2 || txtY2.equals(""))) {
            iniy = 1;
         } else {
            iniy = (titulo.equals("")) ? fsize : fsize + 3;
         }

         // Space for one text row of X labels is left under the X axis. With several series, the
         // legend box also takes fsize rows per series plus 7 pixels. For example, heightApplet
         // 350, fsize 10 and 3 series give 336 - 37 = 299.
         height = (heightApplet - 1) - fsize - 3;

         if (graphtype==1 && numgraf>1) {
            height -= fsize * numgraf + 7;
            for (i=0; i<numgraf; i++) {
                j = fmet.stringWidth(leyendas[i]);
                if (j>leysize) leysize = j;
            }
         }

         // elemx+1 intervals leave one step on each side of the points. For example, width 674,
         // inix 30 and 11 labels give incx = 644 / 12 = 53. The Y steps are split the same way, so
         // there is space above the top tick and below the bottom tick for out-of-range values.
         incx = (width - inix) / (elemx + 1);
         incy = (height - iniy) / (elemy + 1);
         if (graphtype==2) incy2 = (height - iniy) / (elemy2 + 1);

      }
      pintarEjes(g);

      // Series 0 uses the left scale and series 1 uses the right scale.
      if (graphtype==2) {
         pintarFuncion(g, 0, false); // false = la grafica no usa el 2o eje Y
         pintarFuncion(g, 1, true);
      } else {
         for (int i=0; i<numgraf; i++) {
             pintarFuncion(g, i, false);
         }
      }

   }

   /**
    * Draws the frame, captions, title, ticks and legend, and records the tick rows that getpos
    * depends on.
    */
   public void pintarEjes(Graphics g) {

      int atposx, atposy;

      g.setColor(Color.black);
      g.drawLine(inix, height, width, height);
      g.drawLine(inix, iniy, inix, height);
      if (graphtype==2) g.drawLine(width, height, width, iniy);

      int tlon = fmet.stringWidth(txtX);
      // Captions are centered on the left axis but never start left of x = 1.
      atposx = (inix - tlon / 2 > 1) ? (inix - tlon / 2) : 1;
      atposy = height + fsize + 2;
      g.drawString(txtX, atposx, atposy);

      if (graphtype==2) g.setColor(barcolors[0]);
      tlon = fmet.stringWidth(txtY);
      atposx = (inix - tlon / 2 > 1) ? (inix - tlon / 2) : 1;
      atposy = (titulo.equals("")) ? fsize - 1 : fsize + 2;
      g.drawString(txtY, atposx, atposy);

      if (graphtype==2) {
         g.setColor(barcolors[1]);
         tlon = fmet.stringWidth(txtY2);
         // The right caption is centered on the right axis unless it would run past the applet
         // edge, in which case it is aligned to that edge.
         atposx = ((widthApplet - 1) - (width + tlon / 2) > 1) ? (width - tlon / 2) :
                                       (widthApplet - tlon - 1);
         atposy = (titulo.equals("")) ? fsize - 1 : fsize + 2;
         g.drawString(txtY2, atposx, atposy);
      }

      if (!titulo.equals("")) {
         tlon = fmet.stringWidth(titulo);
         // The title is centered in a light-gray box on the top row.
         atposx = (widthApplet - 1) / 2 - tlon / 2;
         atposy = fsize;
         g.setColor(Color.black);
         g.drawRect(atposx - 3, 1, tlon + 6, fsize);
         g.setColor(new Color(235, 235, 235));
         g.fillRect(atposx - 2, 2, tlon + 5, fsize - 1);
         g.setColor(Color.black);
         g.drawString(titulo, atposx, atposy);
      }

      for (int i=1; i<=elemx; i++) {
          // Tick i sits at the same x that pintarFuncion uses for element i-1, so each label lines
          // up with its points.
          atposx = inix + i * incx;

          if (showguides==1) {
             g.setColor(Color.lightGray);
             g.drawLine(atposx, iniy, atposx, height - 1);
          }

          g.setColor(Color.black);
          g.drawLine(atposx, height + 1, atposx, height + 3);

          tlon = fmet.stringWidth(leyendtext[i-1]);
          g.drawString(leyendtext[i-1], atposx - tlon / 2, height + fsize + 2);

      }

      if (graphtype==1 && numgraf>1) {
         // The legend box is centered horizontally under the X labels. Each row shows a colored
         // stroke 19 pixels wide followed by that series' text.
         g.drawRect((widthApplet - leysize - 30) / 2, height + fsize + 6,
                    leysize + 28, numgraf * fsize + 3);
         for (int i=0; i<numgraf; i++) {
             g.setColor(barcolors[i]);
             g.fillRect((widthApplet - leysize - 30) / 2 + 4, height + 6 + (i+2) * fsize - fsize / 2, 19, 3);
             g.drawString(leyendas[i], (widthApplet - leysize - 30) / 2 + 25, height + 6 + (i+2) * fsize);
         }
      }

      for (int i=1; i<=elemy; i++) {
          // The loop draws ticks from the top down, so the first row shows the largest value.
          // Writing to index elemy-i stores each row under its value's index.
          posleyend[elemy-i] = atposy = iniy + i * incy;

          if (showguides==1) {
             g.setColor(Color.lightGray);
             g.drawLine((inix + 1), atposy, width, atposy);
          }

          g.setColor(Color.black);
          g.drawLine(inix - 1, atposy, inix - 3, atposy);


          if (graphtype==2) {
             g.setColor(barcolors[0]);
          }

          String tt = "";
          if ((int) leyendvalues[elemy-i] == leyendvalues[elemy-i]) {
             tt += (int) leyendvalues[elemy-i];
          } else {
             tt += leyendvalues[elemy-i];
             // Fractional tick values are shown with a comma as the decimal separator.
             tt = tt.replace('.', ',');
          }

          tlon = fmet.stringWidth(tt);
          g.drawString(tt, inix - 4 - tlon, atposy + fsize / 2 -1);
      }

     if (graphtype==2) {
         for (int i=1; i<=elemy2; i++) {
             // Same layout for the right axis, using incy2 and posleyend2, with labels placed to
             // the right of the right axis.
             posleyend2[elemy2-i] = atposy = iniy + i * incy2;

             g.setColor(Color.black);
             g.drawLine(width + 1, atposy, width + 3, atposy);


             g.setColor(barcolors[1]);

             String tt = "";
             if ((int) leyendvalues2[elemy2 - i] == leyendvalues2[elemy2 - i]) {
                tt += (int) leyendvalues2[elemy2 - i];
             } else {
                tt += leyendvalues2[elemy2 - i];
                tt = tt.replace('.', ',');
             }
             g.drawString(tt, width + 6, atposy + fsize / 2 -1);
         }
      }

   }

   /**
    * posy of -1 means there is no previous point, so no segment is drawn to the current one.
    */
   public void pintarFuncion(Graphics g, int nGrafica, boolean graficaYAdicional) {

      int posx = 0, posy = -1;

      g.setColor(barcolors[nGrafica]);

      for (int i=0; i<elemx; i++) {

          if (new Double(barvalue[nGrafica][i]).isNaN()) {
             // With unirnulos 0, a NaN breaks the line. Otherwise the last point is kept, and the
             // next valid value is joined to it across the gap.
             if (unirnulos==0) posy = -1;

          } else {

            int atposy = getpos(barvalue[nGrafica][i], graficaYAdicional);

            int atposx = inix + (i + 1) * incx;

            if (posy>=0) g.drawLine(posx, posy, atposx, atposy);

            // showlinevalues -1 draws only the line, 0 adds a small square at each point, and 1
            // also adds the value.
            if (showlinevalues >= 0) {
               g.drawRect(atposx -1, atposy -1, 2, 2);

               if (showlinevalues==1) {
                  String tt = "";
                  if ((int) barvalue[nGrafica][i] == barvalue[nGrafica][i]) {
                     tt += (int) barvalue[nGrafica][i];
                  } else {
                     tt += barvalue[nGrafica][i];
                     tt = tt.replace('.', ',');
                  }

                  if (!graficaYAdicional) {
                     // Points above the top tick or below height minus one step get their value in
                     // parentheses. This includes values that getpos clamped outside the scale.
                     if (atposy<iniy+incy || atposy>height-incy) {
                        tt = "( ".concat(tt).concat(" )");
                     }
                  } else {
                     if (atposy<iniy+incy2 || atposy>height-incy2) {
                        tt = "( ".concat(tt).concat(" )");
                     }
                  }

                  int tlon = fmet.stringWidth(tt);
                  // Screen y grows downward. The value goes above the point when the previous
                  // point is level with it or lower, and below it otherwise, including for the
                  // first point of a run.
                  if (posy>=atposy) {
                     g.drawString(tt, atposx - tlon / 2, atposy - 2);
                  } else {
                     g.drawString(tt, atposx - tlon / 2, atposy + fsize + 2);
                  }
               }

            }

            posx = atposx;
            posy = atposy;
          }
      }

   }

   /**
    * Maps a value to a pixel row on the chosen scale. Values above the highest tick go half a step
    * above it, and values below the lowest tick go half a step below it. Anything in range either
    * matches a tick exactly or is interpolated downward from the next higher tick. For example,
    * ticks 0, 10 and 20 at rows 160, 110 and 60 with incy 50 place 14 at 60 + 6 * 50 / 10 = 90.
    */
   public int getpos(double valor, boolean graficaYAdicional) {
      int posy = 0;

      if (!graficaYAdicional) {
         if (valor>leyendvalues[elemy-1]) {
            posy = iniy + incy / 2;
         } else if (valor<leyendvalues[0]) {
            posy = height - incy / 2;
         } else {
            for (int i=0; i<elemy; i++) {
                if (valor==leyendvalues[i]) {
                   posy = posleyend[i];
                   break;
                }
                // i is never 0 here, because a value below leyendvalues[0] was already handled by
                // the earlier branch, so i-1 is a valid index.
                if (valor<leyendvalues[i]) {
                   double dif = leyendvalues[i] - valor;
                   double incval = leyendvalues[i] - leyendvalues[i-1];
                   posy = (int) (posleyend[i] + dif * incy / incval);
                   break;
                }
            }
         }

      } else {

         // Same mapping against the second scale, using incy2 and posleyend2.
         if (valor>leyendvalues2[elemy2-1]) {
            posy = iniy + incy2 / 2;
         } else if (valor<leyendvalues2[0]) {
            posy = height - incy2 / 2;
         } else {
            for (int i=0; i<elemy2; i++) {
                if (valor==leyendvalues2[i]) {
                   posy = posleyend2[i];
                   break;
                }
                if (valor<leyendvalues2[i]) {
                   double dif = leyendvalues2[i] - valor;
                   double incval = leyendvalues2[i] - leyendvalues2[i-1];
                   posy = (int) (posleyend2[i] + dif * incy2 / incval);
                   break;
                }
            }
         }

      }

      return (posy);
   }

}
