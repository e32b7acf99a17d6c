/*
 * Looks up a player's current name by UUID: getName strips the dashes, fetches the session
 * server's profile JSON through callURL and pulls the value of the name key out of the raw text by
 * scanning characters.
 */
package net.CalraNor.AntiOP.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.UUID;

public class NameFetcher{

	public String getName(UUID uuid) {
	    return getName(uuid.toString());
	  }
	
	public String getName(String uuid) {
		
		uuid = uuid.replace("-", "");
		
		String output = callURL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid);
		StringBuilder result = new StringBuilder();
		
		// Scan the raw JSON for the "name" key and copy its value up to the closing quote
		for (int i = 0; i < 200; i++) {
			
	      // The key match ignores case and the value starts 7 characters after the n, e.g. in
	      // "name":"Steve" an n at i puts S at i+7. Only the first 200 positions are searched, and
	      // copying stops before index 100.
	      if (String.valueOf(output.charAt(i)).equalsIgnoreCase("n") && String.valueOf(output.charAt(i+1)).equalsIgnoreCase("a") && String.valueOf(output.charAt(i+2)).equalsIgnoreCase("m") && String.valueOf(output.charAt(i+3)).equalsIgnoreCase("e")) {
		      
	    	  for (int k = i+7; k < 100; k++) {
		          
		          // Copying ends at the value's closing quote, and the outer loop ends after the
		          // first match.
		          if(!String.valueOf(output.charAt(k)).equalsIgnoreCase("\"")) {
		        	  
		        	  result.append(String.valueOf(output.charAt(k)));
		        	  
		          }else {
		        	  break;
		          }     
		          
		       }
		      
		      break;
		      
	      }
	      
	    }
		
		return result.toString();
		
	   }

	 String callURL(String URL) {
	    StringBuilder sb = new StringBuilder();
	    URLConnection urlConn = null;
	    InputStreamReader in = null;

	    try {
	      URL url = new URL(URL);
	      urlConn = url.openConnection();
	      if (urlConn != null) {
	    	  // Only a 60-second read timeout is set; on any exception the stack trace is printed
	    	  // and whatever was read so far, possibly nothing, is returned.
	    	  urlConn.setReadTimeout(60 * 1000);
	      }
	      
	      if (urlConn != null && urlConn.getInputStream() != null) {
	    	  
	        in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
	        
	        BufferedReader bufferedReader = new BufferedReader(in);
	        
	        if (bufferedReader != null) {
	          int cp;
	          
	          while ((cp = bufferedReader.read()) != -1) {
	            sb.append((char) cp);
	          }
	          
	          bufferedReader.close();
	          
	        }
	        
	      }
	      
	      in.close();
	      
	    } catch (Exception e) {
	      e.printStackTrace();
	    } 

	    return sb.toString();
	    
	  }

	}
