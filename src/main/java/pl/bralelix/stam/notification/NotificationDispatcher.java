package pl.bralelix.stam.notification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;
import pl.bralelix.stam.notification.mail.MailProvider;
import pl.bralelix.stam.notification.orange.OrangeProvider;
import pl.bralelix.stam.notification.satelsms.BralelixSmsProvider;
import pl.bralelix.stam.notification.smsapi.SmsApiProvider;
import pl.bralelix.stam.notification.superinfo.SuperInfoProvider;

/**
 * singleton!
 */
public class NotificationDispatcher
{
	/** Tag for new text outbox. */
	public static final String OUTBOX_FOR_PEOPLE = "text";
	/** Tag for new control outbox. */
	public static final String OUTBOX_FOR_DEVICE = "control";
	/** Instance of this singleton. */
	private static NotificationDispatcher instance;
	/** Registered providers as <identifier, provider>. */
	private static final HashMap<String,Class<? extends NotificationProvider>> registeredProviders = new HashMap<>();
	/**
	 * Runs once when the class loads, before any instance exists. A provider registered later
	 * under the same identifier replaces the earlier one.
	 */
	static
	{
		register(BralelixSmsProvider.class );
		register(SuperInfoProvider.class );
		register(SmsApiProvider.class );
		register(OrangeProvider.class );
		register(MailProvider.class );
	}
	/**
	 * Register a provider.
	 * Providers are identified by their identifiers.
	 * @param provider
	 */
	@SuppressWarnings({"unchecked", "element-type-mismatch"})
	private static void register(Class<? extends NotificationProvider> provider )
	{
		try
		{
			// Each provider is instantiated once just to read its identifier, so it needs an
			// accessible no-argument constructor.
			registeredProviders.put(provider.newInstance().getIdentifier(), provider);
		}
		catch (InstantiationException | IllegalAccessException ex)
		{
			// A provider that cannot be created is logged and left unregistered. Its identifier
			// then resolves to DummyProvider in getNewInstanceProvider.
			Logger.getLogger(NotificationDispatcher.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	/**
	 * 
	 * @return Hash of providers idenitified by their identifier.
	 */
	public static HashMap<String, Class<? extends NotificationProvider>> getRegisteredProviders()
	{
		// Returns the live map, so changes made by callers affect provider lookup.
		return registeredProviders;
	}
	/** Hash of current providers of notification, keyed by protocol and outbox. */
	private final HashMap<String, NotificationProvider> providers= new HashMap<>();
	/**
	 * Construct singleton instance of NotificationDispatcher.
	 */
	private NotificationDispatcher()
	{
		init();
	}

	/**
	 * Get singleton object of NotificationDispatcher.
	 */
	public static final NotificationDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new NotificationDispatcher();
		}
		return instance;
	}
	/**
	 * Initialize singleton.
	 * Send message for people are send by regular outbox.
	 */
	private void init()
	{
		// SMS gets separate providers for the text and control outboxes. Email has one
		// protocol-wide provider, stored under the bare protocol key.
		load(NotificationProtocol.SMS, OUTBOX_FOR_PEOPLE);
		load(NotificationProtocol.SMS, OUTBOX_FOR_DEVICE);
		load(NotificationProtocol.EMAIL,  null );
	}
	/**
	 * Load data for provider.
	 * @param protocol
	 * @param outbox
	 */
	private void load(NotificationProtocol protocol, String outbox)
	{
		NotificationDAO dao = new NotificationDAO(protocol, outbox);
		String identifier = dao.getProviderIdentifier();
		NotificationProvider provider = getNewInstanceProvider(identifier);
		// A provider is stored only if it supports the protocol, has stored settings and
		// initializes without error. Otherwise no key is set and sending on that protocol fails.
		if (provider!=null && provider.isSupported(protocol))
		{
			byte[] data = dao.getSettings(provider );
			if (data!=null)
				try
				{
					try (ByteArrayInputStream in = new ByteArrayInputStream(data))
					{
						provider.init(in);
						setProvider( provider, protocol, outbox );
					}
				}
				catch (IOException | InitNotificationException ex)
				{
					Logger.getLogger(NotificationDispatcher.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
		}
	}
	/**
	 * 
	 * @param protocol
	 * @param outbox
	 * @return Key of the providers hash for protocol and optional outbox.
	 */
	private String hashKey( NotificationProtocol protocol, String outbox) {

		// For example, SMS with outbox "text" gives "SMS.text", and a null outbox gives just
		// "SMS". The bare key is the fallback used by sendNotification.
		return protocol.toString() + (outbox==null?"":"."+outbox);
	}
	/**
	 * Set current provider of notification for selected protocol.
	 * @param provider
	 * @param protocol Message protocol for this provider.
	 * @param outbox 
	 */
	public void setProvider( NotificationProvider provider, NotificationProtocol protocol, String outbox )
	{
		// Replaces any provider already set for the same protocol and outbox.
		providers.put(hashKey(protocol,outbox),provider );
	}
	/**
	 * Returns new instance of notification provider.
	 * @param identifier Identifier of provider extracted from database.
	 * @return New object of NotificationProvider.
	 */
	private NotificationProvider getNewInstanceProvider(String identifier)
	{
		try
		{
			// An unknown or null identifier falls back to DummyProvider, so the result is null
			// only when instantiation fails.
			Class<? extends NotificationProvider> provider= registeredProviders.get(identifier);
			if (provider == null)
				provider = DummyProvider.class;
			return provider.newInstance();
		}
		catch (InstantiationException | IllegalAccessException ex)
		{
		}
		// Instantiation failures are swallowed. null tells load to skip this protocol and outbox.
		return null;
	}

	/**
	 * Send notification with message.
	 * @param message
	 */
	public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException
	{
		// Outbox-specific provider first, then the protocol-wide one. An EMAIL message with outbox
		// "text" finds no "EMAIL.text" and uses "EMAIL".
		NotificationProvider p = providers.get(hashKey(message.getProtocol(), message.getOutbox()));
		if (p==null)
			p = providers.get(hashKey(message.getProtocol(), null));
		// The protocol is checked again because a fallback provider need not support it.
		if (p != null && p.isSupported(message.getProtocol()))
			return p.sendNotification(message);
		else
			throw new SendNotificationException(NbBundle.getMessage(NotificationDispatcher.class, "Nieudane_wyslanie_wiadomosci", message.getRecipient()), NbBundle.getMessage(NotificationDispatcher.class, "Brak_dostawcy", message.getProtocol()));
	}
}
