/*
 * Keeps one shared list of notification templates, read lazily from messages.json in the
 * application data folder and written back whole by store(). The first getInstance call parses the
 * file with Gson, or starts an empty instance when the file is missing or reading fails. That call
 * also records the highest template id so getNextId can offer the next one.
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

public class LocalNotificationTemplates
{
	/**
	 * Transient, so Gson neither writes nor reads it; it is rebuilt from the loaded templates
	 * instead.
	 */
	private transient long lastId = 0;

	private ArrayList<NotificationTemplate> messages = new ArrayList<>();

	private static LocalNotificationTemplates instance;

	public static final LocalNotificationTemplates getInstance()
	{
		// The instance is created once and reused; later calls skip the file entirely.
		if (instance == null)
			try (Reader r = new InputStreamReader(new FileInputStream(file()), "UTF-8"))
			{
				instance = new Gson().fromJson(r, LocalNotificationTemplates.class);
				// With template ids 3, 7 and 5, lastId ends at 7, so getNextId returns 8.
				for (NotificationTemplate t : instance.messages)
					instance.lastId = Math.max(instance.lastId, t.getId());
			}
			catch (FileNotFoundException ex)
			{
				instance = new LocalNotificationTemplates();
			}
			catch (IOException ex)
			{
				Logger.getLogger(LocalNotificationTemplates.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				instance = new LocalNotificationTemplates();
			}
		return instance;
	}

	public long getNextId()
	{
		// lastId is set only while loading, so this returns the same value until the next load.
		return lastId + 1;
	}

	private static File file()
	{
		return new File(AppFolders.getInstance().getAppDataFolder(), "messages.json");
	}

	public ArrayList<NotificationTemplate> getMessages()
	{
		// Replaces a null list, which Gson sets when the JSON holds null for this field.
		if (messages == null)
			messages = new ArrayList<>();
		return messages;
	}

	public void setMessages(ArrayList<NotificationTemplate> messages)
	{
		this.messages = messages;
	}

	public void store() throws IOException
	{
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file()), "UTF-8"))
		{
			// Overwrites the whole file with compact JSON holding only the messages field.
			new GsonBuilder().create().toJson(this,w);
		}
	}
}
