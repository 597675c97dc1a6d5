/*
 * Gives empty bodies to the four error callbacks of AsyncFacebookRunner.RequestListener, so
 * subclasses override only the errors they handle and the others are ignored.
 */
package ael.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

     public void onIOException(IOException e) {
     }

     public void onFileNotFoundException(FileNotFoundException e) {
     }
     public void onMalformedURLException(MalformedURLException e) {

     }
     public void onFacebookError(FacebookError e) {
     }

}
