/*
 * Stores each named block of bytes as a single record in an RMS record store of that name. save
 * deletes the store and creates it again, load reads the first record it enumerates, and exists
 * searches the list of stores.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*****************************************************************
 * Keeps named blocks of bytes in RMS, one record store a name
 *****************************************************************/
public class SaveStore {

	/**
	 * Replaces the stored bytes; null removes them.
	 */
	public static void save(byte[] data, String name) throws RecordStoreException { // {{{
		// Deleting first leaves the new store with only one record, which is the one load reads
		// back.
		if(exists(name)) {
			RecordStore.deleteRecordStore(name);
		}
		if(data == null) {
			return;
		}
		RecordStore store = RecordStore.openRecordStore(name,true);
		try {
			store.addRecord(data,0,data.length);
		}
		finally {
			store.closeRecordStore();
		}
	} // }}}

	public static boolean exists(String name) { // {{{
		// listRecordStores returns null when the MIDlet has no record stores.
		String[] names = RecordStore.listRecordStores();
		if(names != null) {
			for(int index=0;index<names.length;index++) {
				if(names[index].equals(name)) {
					return true;
				}
			}
		}
		return false;
	} // }}}

	public static byte[] load(String name) throws RecordStoreException { // {{{
		// Opened without create, so a missing store throws; GameData.load calls exists first.
		RecordStore store = RecordStore.openRecordStore(name,false);
		try {
			return store.enumerateRecords(null,null,false).nextRecord();
		}
		finally {
			store.closeRecordStore();
		}
	} // }}}

}

// vim: foldmethod=marker foldlevel=0
