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
			String contentId = game.getAppProperty("Sprite-GMG-URL");
			if(contentId != null) {
				contentId = contentId.trim();
				System.out.println("Sprite-GMG-URL: "+ contentId);
				// hide moregames if disabled
				if(contentId.equals("disable")) {
					moreGamesEnabled = false;
				}
				else {
					moreGamesEnabled = true;
					moreGamesUrl = contentId;
				}
			}
			// exit request handling
			contentId = game.getAppProperty("Sprite-GMG-IgnoreExitRequest");
			if(contentId != null) {
				// Only "true" or "false", in any case, change the setting; other values keep the
				// default.
				contentId = contentId.toLowerCase().trim();
				System.out.println("Sprite-GMG-IgnoreExitRequest: "+ contentId);
				// ignore exit request
				if(contentId.equals("true")) {
					ignoreExitRequest = true;
				}
				else if(contentId.equals("false")) {
					ignoreExitRequest = false;
				}
			}
			// more games label
			contentId = game.getAppProperty("Sprite-GMG-Label");
			if(contentId != null) {
				System.out.println("Sprite-GMG-Label: "+ contentId);
				moreGamesLabel = contentId.trim();
			}
		}
		// catch attribute read problems
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
