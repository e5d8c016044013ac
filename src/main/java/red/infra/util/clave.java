package red.infra.util;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Calendar;

public class clave implements Serializable
{
      private static final long serialVersionUID = -5995725927876349569L;

      // Generador de numeros aleatorios para las contraseñas
      private static final SecureRandom ALEATORIO = new SecureRandom();

      // Genera cadena solo con números y letras minúsculas
      public static String generarContrasena(int tamano)
      {
          String caracteres = "";
          int num = 0;
          String aux = "";
          char caracter = '0';

          while (aux.length() < tamano)
          {
              num = (int)(ALEATORIO.nextDouble() * 77 + 1);
              num+=47;
              if ((num > 47 && num < 58) || // numeros
                     (num > 96 && num < 123))  // minusculas

              {
                  caracter = Character.valueOf((char)num).charValue();
                  aux += caracter;
              }
          }
          return aux;
      }

      // Genera cadena Letras Mayusculas, minusculas y numeros
      public static String generarContrasenaMedia(int tamano)
      {
          String caracteres = "";
          int num = 0;
          String aux = "";
          char caracter = '0';

          while (aux.length() < tamano)
          {
              num = (int)(ALEATORIO.nextDouble() * 77 + 1);
              num+=47;
              if ((num > 47 && num < 58) || // numeros
                     (num > 64 && num < 91) || // mayusculas
                     (num > 96 && num < 123))  // minusculas

              {
                  caracter = Character.valueOf((char)num).charValue();
                  aux += caracter;
              }
          }
          return aux;
      }

      // Genera cadena Letras Mayusculas, minusculas, numeros y caracteres especiales
      public static String generarContrasenaFuerte(int tamano)
      {
          int num = 0;
          String aux = "";
          char caracter = '0';

          while (aux.length() < tamano)
          {
              num = (int)(33 + ALEATORIO.nextDouble() * 94);
              caracter = Character.valueOf((char)num).charValue();
              aux += caracter;
          }
          return aux;
      }

      public static String asciiDe(String cadena)
      {
         String aux = "";

      	if(cadena == null)
                 return aux;

          int tamano = cadena.length();
          if(tamano == 0)
                return aux;

          aux+=(int) cadena.charAt(0);

          for(int i=1;i<tamano;i++)
          {
             aux+=",";
           	 aux+=(int) cadena.charAt(i);
          }
          return aux;
      }

      // Devuelve la cadena sin comas
      public static String eliminarComas(String cadena)
      {
         String aux = "";
      	 if(cadena == null)
                 return aux;
          int tamano = cadena.length();

          if(tamano == 0)
                return aux;

          for(int i=0;i<tamano;i++)
          {
              if( cadena.charAt(i) != ',' )
              {
                aux+=cadena.charAt(i);
              }
          }
          return aux;

      }


      /* Cifra el texto con la clave; cada codigo resultante
         ocupa tres digitos */
      public static String cifrar(String texto,String clave1)
      {
          int tamano_texto,tamano_clave;

          tamano_texto = texto.length();
          tamano_clave = clave1.length();

          Calendar fecha = Calendar.getInstance();
          int sec = 13;

          int num,i,j,tamano;

          tamano = texto.length();
          int[] cript_texto = new int[tamano+1];

          String txt = "";

          // Transformo el texto en un Array de int
          for(i=1;i<=tamano;i++)
            cript_texto[i] = (int)(texto.charAt(i-1));

          // Desplazo segun la longitud del codigo
          num = ((2*sec)-tamano);
          for(i=0;i<tamano;i++)
             cript_texto[i+1]+=num;

          // El primer codigo es sec+191
          cript_texto[0]=sec+191;

          // Sumo al texto la posicion de cada caracter
          for(i=0;i<=tamano;i++)
             cript_texto[i]+=i;

          // Par + uno / impar - uno
          for(i=1;i<=tamano;i++)
             if((cript_texto[i]%2)==0)
                 cript_texto[i]++;
             else
                 cript_texto[i]--;

          int[] cript_clave = new int[tamano_clave];

          // Transformo la clave en un Array de int
          for(i=0;i<tamano_clave;i++)
             cript_clave[i] = (int)(clave1.charAt(i));

          String aux="";
          int n=0;
          // Sumo al texto la clave según su posición
          i=0;j=0;
          while(i<=tamano_texto)
          {
              if(j==tamano_clave) j=0;
              n = cript_texto[i]+cript_clave[j];

              if(n<10)
                aux+="00"+n;
              else
               if(n<100)
                aux+="0"+n;
              else
                aux+=n;

              i++;
              j++;
          }

          return aux;
      }
      /* Cifra el texto; cada codigo resultante ocupa tres digitos */
      public static String cifrar(String texto)
      {

          Calendar fecha = Calendar.getInstance();
          int sec = 13;

          int num,i,tamano;

          tamano = texto.length();
          int[] cript = new int[tamano+1];

          String aux="";

          // Transformo el texto en un Array de int
          for(i=1;i<=tamano;i++)
            cript[i] = (int)(texto.charAt(i-1));

          // Desplazo segun la longitud del codigo
          num = ((2*sec)-tamano);
          for(i=0;i<tamano;i++)
             cript[i+1]+=num;

          // El primer codigo es sec+191
          cript[0]=sec+191;

          // Sumo al texto la posicion de cada caracter
          for(i=0;i<=tamano;i++)
             cript[i]+=i;
                     
          // Cifro la parte par + uno/impar - uno
          for(i=1;i<=tamano;i++)
             if((cript[i]%2)==0)
                 cript[i]++;
             else
                 cript[i]--;

          for(i=0;i<=tamano;i++)
          {
              if(cript[i]<10)
                aux+="00"+cript[i];
              else
               if(cript[i]<100)
                  aux+="0"+cript[i];
               else
                aux+=cript[i];
          }

          return aux;
      }

      /* Descifra el texto cifrado con cifrar(texto, clave) */
      public static String descifrar(String texto_cifrado,String clave1)
      {
          int tamano_clave,tamano_texto;

          tamano_clave = clave1.length();
          tamano_texto = texto_cifrado.length();

          // Array clave
          int[] cript_clave = new int[tamano_clave];

          for (int i=0;i<tamano_clave;i++)
            cript_clave[i] = (int)(clave1.charAt(i));

          // Array texto cifrado

          int[] cript_texto = new int[tamano_texto];

          for(int i=0;i<tamano_texto/3;i++)
             cript_texto[i] = Integer.parseInt(texto_cifrado.substring(3*i,(3*i)+3));

          String cript = "";
          // Proceso de descifrado
          // -clave
          int i=0,j=0;
          while(i<tamano_texto/3)
          {
            if(j==tamano_clave) j=0;
            cript_texto[i] -= cript_clave[j];
            i++;
            j++;
          }

          int k,tamano = tamano_texto/3;
          for(k=1;k<tamano;k++)
             if((cript_texto[k]%2)==0)
               cript_texto[k]++;
             else
               cript_texto[k]--;

          for(k=1;k<tamano;k++)
                cript_texto[k]-=k;

          int sec,num;

          sec = cript_texto[0];
          sec-=191;

          num = (-(2*sec))+tamano-1;

          for(k=1;k<tamano;k++)
             cript_texto[k]+=num;

          String aux="";

          for (k=1;k<tamano;k++)
              aux+=(char)(cript_texto[k]);

          return aux;

      }

      /* Descifra el texto cifrado con cifrar(texto) */
      public static String descifrar(String cript)
      {

          int tamano = cript.length()/3;

          int[] decript = new int[tamano];

          int i;

          for(i=0;i<tamano;i++)
             decript[i] = Integer.parseInt(cript.substring(3*i,(3*i)+3));

           // Deshago par + uno/impar - uno
          for(i=1;i<tamano;i++)
             if((decript[i]%2)==0)
                 decript[i]++;
             else
                 decript[i]--;


          for(i=1;i<tamano;i++)
               decript[i]-=i;


          int sec,num;
          sec = decript[0]; sec-=191;
          num = (-(2*sec))+tamano-1;

          for(i=1;i<tamano;i++)
             decript[i]+=num;

          String aux="";

          for (i=1;i<tamano;i++)
              aux+=(char)(decript[i]);

          return aux;

      }


}
