/*
 * Keeps one blob per named MIDP record store, always in record 1, and adds a string-array format
 * on top. saveStrings writes a count and then each string with writeUTF, and loadStrings reads the
 * same layout back. Errors are swallowed: a failed save stores nothing and a failed load returns
 * null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * MIDP storage
 */
public final class RecordStorage
{
	private String storeName;

	/**
	 * Constructor
	 */
	public RecordStorage(String name) {
		this.storeName = name;
	}
	
    /**
     * Save records in internal memory
     */
	public final void saveStrings(String[] strings)
    {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);

            dataOutput.writeInt(strings.length);

            for (int i = 0; i < strings.length; i++) {
                dataOutput.writeUTF(strings[i]);
            }

            // A null string makes writeUTF throw before this call, so nothing is stored.
            this.saveBytes(output.toByteArray());
            
            // Save settings
            output.close();
        }
        catch (Exception e) {
        };
    }

    /**
     * Load records from internal memory
     */
	public final String[] loadStrings()
	{
		String[] strings = null;

        try {
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(this.loadBytes()));

            strings = new String[dataInput.readInt()];

            for (int i = 0; i < strings.length; i++) {
                strings[i] = dataInput.readUTF();
            }
            
            dataInput.close();
        } catch (Exception e) {
            // A truncated record also gives null rather than a partial array.
            strings = null;
        };
        
        return strings;
	}

	/**
	 * Save bytes in flash memory
	 */
	public final void saveBytes(byte[] bytes)
	{
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(this.storeName, true);
			// The first save creates record 1 and later saves overwrite it, so the store never
			// holds more than one record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}
		}
		catch (Exception e) {
		}
		finally {
			// Closed also when adding or setting the record fails
			try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) {}
		};
	}
	
	/**
	 * Load bytes from flash memory
	 */
	public final byte[] loadBytes()
	{
		byte[] bytes = null;
		RecordStore rs = null;

	    try {
	    	// Opening with false throws for a store that was never saved; the catch then returns
	    	// null.
	    	if ((rs = RecordStore.openRecordStore(this.storeName, false)) != null) {
	    	    bytes = rs.getRecord(1);
	    	}
	    }
	    catch (Exception e) {
	        bytes = null;
	    }
	    finally {
	        // Closed also when the store has no record 1
	        try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) {}
	    };
	    
	    return bytes;
	}
}
