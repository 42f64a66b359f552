package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*****************************************************************
 * Plays the sound effects in /sounds through MMAPI
 *
 * With the cache on, each sound's Player is made and prefetched
 * once and kept; with it off, a Player is made when it is played.
 * A sound that can't be made or played is skipped with a warning.
 *****************************************************************/
public class SoundManager {

	/**
	 * Must be on before loadSounds, which does nothing without it.
	 */
	private boolean cacheEnabled = false;
	// name -> Player: every cached one, or the last one played of each name
	private Hashtable players = new Hashtable();
	private int volume = 100;

	public void enableCache() { // {{{
		cacheEnabled = true;
	} // }}}

	public void loadSounds(String[] names) { // {{{
		if(!cacheEnabled) {
			return;
		}
		for(int index=0;index<names.length;index++) {
			Player player = createPlayer(names[index]);
			if(player != null) {
				players.put(names[index],player);
			}
		}
	} // }}}

	/**
	 * Prefetches each kept Player; one that fails is dropped, so play warns for it instead.
	 */
	public void prepare() { // {{{
		Enumeration names = players.keys();
		while(names.hasMoreElements()) {
			String name = (String)names.nextElement();
			try {
				((Player)players.get(name)).prefetch();
			}
			catch(Exception e) {
				System.out.println("WARNING: Unable to prepare sound: "+ name +" "+ e);
				players.remove(name);
			}
		}
	} // }}}

	public void init() { // {{{
		// Only raises the flag; the players come from loadSounds and prepare.
		GameAssets.soundReady = true;
	} // }}}

	public void setVolume(int volume) { // {{{
		this.volume = volume;
	} // }}}

	public void play(String name) { // {{{
		Player player = (Player)players.get(name);
		// Uncached, the last Player of this name is closed and a new one made, so at most one per
		// name is held.
		if(!cacheEnabled) {
			if(player != null) {
				player.close();
				players.remove(name);
			}
			player = createPlayer(name);
			if(player != null) {
				players.put(name,player);
			}
		}
		if(player == null) {
			System.out.println("WARNING: Sound not loaded: "+ name);
			return;
		}
		try {
			// Stopped and rewound first, so a sound still playing starts over from the beginning.
			player.stop();
			player.setMediaTime(0);
			// The level is set on every play, so setVolume takes effect from the next sound;
			// volume starts at 100.
			VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
			if(control != null) {
				control.setLevel(volume);
			}
			player.start();
		}
		catch(Exception e) {
			System.out.println("WARNING: Unable to play sound: "+ name +" "+ e);
		}
	} // }}}

	/**
	 * Each failure is ignored so the other Players are still stopped.
	 */
	public void stopAll() { // {{{
		Enumeration list = players.elements();
		while(list.hasMoreElements()) {
			try {
				((Player)list.nextElement()).stop();
			}
			catch(Exception e) {
			}
		}
	} // }}}

	private Player createPlayer(String name) { // {{{
		try {
			// A name maps to /sounds/<name>.wav.
			Player player = Manager.createPlayer(getClass().getResourceAsStream("/sounds/"+ name +".wav"),"audio/x-wav");
			player.realize();
			return player;
		}
		catch(Exception e) {
			System.out.println("WARNING: Unable to load sound: "+ name +" "+ e);
			return null;
		}
	} // }}}

}

// vim: foldmethod=marker foldlevel=0
