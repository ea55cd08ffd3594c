/*
 * Keeps one shared list of phone numbers, read lazily from phoneNumbers.json in the application
 * data folder and saved back by store(). The first getInstance call parses the file with Gson,
 * falling back to an empty instance when the file is missing or reading fails. It also records the
 * highest number id, from which getNextId derives the next one.
 */
package pl.bralelix.stam.notification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.properties.AppFolders;

public class LocalPhoneNumbers
{
	/**
	 * Transient, so it is left out of the JSON and recomputed after each load.
	 */
	private transient long lastId = 0;

	private ArrayList<PhoneNumber> numbers = new ArrayList<>();

	private static LocalPhoneNumbers instance;

	public static final LocalPhoneNumbers getInstance()
	{
		if (instance == null)
			try (Reader r = new InputStreamReader(new FileInputStream(file()), "UTF-8"))
			{
				instance = new Gson().fromJson(r, LocalPhoneNumbers.class);
				// This goes through getNumbers, so a null list from the JSON is replaced before
				// scanning; ids 2 and 9 give lastId 9.
				for (PhoneNumber t : instance.getNumbers())
					instance.lastId = Math.max(instance.lastId, t.getId());
			}
			catch (FileNotFoundException ex)
			{
				instance = new LocalPhoneNumbers();
			}
			catch (IOException ex)
			{
				// Read errors other than a missing file are logged, and the instance then starts
				// empty.
				Logger.getLogger(LocalPhoneNumbers.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				instance = new LocalPhoneNumbers();
			}
		return instance;
	}

	private static File file()
	{
		return new File(AppFolders.getInstance().getAppDataFolder(), "phoneNumbers.json");
	}

	public void store() throws IOException
	{
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file()), "UTF-8"))
		{
			// Pretty printing is on, and the file is rewritten in full on each call.
			new GsonBuilder().setPrettyPrinting().create().toJson(this, w);
		}
	}

	public long getNextId()
	{
		// This does not reserve the id; it only changes when lastId is recomputed on load.
		return lastId + 1;
	}

	public ArrayList<PhoneNumber> getNumbers() {
		// Keeps callers from ever receiving null.
		if (numbers == null)
			numbers = new ArrayList<>();
		return numbers;
	}

	public void setNumbers(ArrayList<PhoneNumber> numbers) {
		this.numbers = numbers;
	}
}
