/*
 * The app's start here (not a test of the suite): runs it in Robolectric, its host, as a phone
 * would, against the stand-in server. Run with: mvn -q test -Dtest=AppStart
 */
package standin;

import android.app.Activity;
import android.widget.TextView;

import com.belbetra.aoglp20.Phone;
import com.belbetra.aoglp20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone.serve();
        Phone.placeAt(40.4168, -3.7038);
        Activity splash = Phone.launch();
        TextView text = splash.findViewById(R.id.text);
        Phone.waitFor(() -> text.getText().toString().contains("cargadas"));
        System.out.println("Splash: " + text.getText());
        Activity mapa = Phone.openMap(splash);
        System.out.println(mapa.getClass().getSimpleName() + ": " + Phone.map(mapa).getMarkers().size() + " station markers on the map");
    }
}
