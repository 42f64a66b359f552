package unnamed;

import javax.microedition.midlet.MIDlet;

/*****************************************************************
 * Stores common application attributes
 *****************************************************************/
public class AppConfig {

	// game attributes
	public static String connectionMessage = "Sorry, there was a connection problem.\n\nPlease check your network settings or contact your service provider.";
	
	// more games settings
	public static boolean moreGamesEnabled = false;
	public static String moreGamesUrl = "http://www.moregames.example";
	public static String moreGamesLabel = "Play More Games";
	public static boolean ignoreExitRequest = false;
	
	// read in relevant attributes
	public static void readAppProperties(MIDlet game) {
		try {
			// more games URL
			String value = game.getAppProperty("Sprite-GMG-URL");
			if(value != null) {
				value = value.trim();
				System.out.println("Sprite-GMG-URL: "+ value);
				// hide moregames if disabled
				if(value.equals("disable")) {
					moreGamesEnabled = false;
				}
				else {
					moreGamesEnabled = true;
					moreGamesUrl = value;
				}
			}
			// exit request handling
			value = game.getAppProperty("Sprite-GMG-IgnoreExitRequest");
			if(value != null) {
				// Only "true" or "false", in any case, change the setting; other values keep the
				// default.
				value = value.toLowerCase().trim();
				System.out.println("Sprite-GMG-IgnoreExitRequest: "+ value);
				// ignore exit request
				if(value.equals("true")) {
					ignoreExitRequest = true;
				}
				else if(value.equals("false")) {
					ignoreExitRequest = false;
				}
			}
			// more games label
			value = game.getAppProperty("Sprite-GMG-Label");
			if(value != null) {
				System.out.println("Sprite-GMG-Label: "+ value);
				moreGamesLabel = value.trim();
			}
		}
		// catch attribute read problems
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
