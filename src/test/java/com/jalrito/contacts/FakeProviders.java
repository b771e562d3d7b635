/*
 * Stands in for the contacts, SMS/MMS and call log providers under Robolectric. Each factory
 * registers one provider class under its authority. In the shared base, route() maps a uri to a
 * table or view plus a fixed condition, and where() joins that condition with a numeric row id
 * from the path and the caller's selection. Queries and writes then run on the provider's own
 * database, and each write notifies observers. Derived rows (contacts, has_phone_number, display
 * names, thread counts and snippets) come only from SQLite triggers in each schema, so rows must
 * be written to the base tables for those values to follow.
 */
package com.jalrito.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Test helper: fakes of the system providers that Robolectric lacks (contacts, SMS/MMS, call log),
 * each an in-memory SQLite database with the system's table and column names, so that the app's
 * own queries, selections and batches run on them. Register one at the start of a test.
 */
public final class FakeProviders {

	private FakeProviders() {
	}

	/**
	 * Returns the registered instance so a test can seed rows with addContact, addGroup and
	 * addToGroup.
	 */
	public static Contacts contacts() {
		// Robolectric builds the provider and registers it for the authority; creating it runs
		// onCreate, so the schema exists before the first call.
		return Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	public static Sms sms() {
		// one provider with the three authorities (opening an mms part file checks them)
		return Robolectric.setupContentProvider(Sms.class, "sms;mms;mms-sms");
	}

	/**
	 * Every uri of this authority lands on the calls table.
	 */
	public static Calls callLog() {
		return Robolectric.setupContentProvider(Calls.class, "call_log");
	}

	/** A provider over SQLite: each uri maps to a table (or view), a row id and a fixed condition. */
	abstract static class Base extends ContentProvider {
		/**
		 * Set in onCreate and private to this provider instance, so two providers never share
		 * rows.
		 */
		SQLiteDatabase db;

		/** {table, where or null} for the uri; the last numeric segment is the row id. */
		abstract String[] route(Uri uri);

		/**
		 * SQL statements joined by ";\n". Only statement ends may use that pair; semicolons inside
		 * trigger bodies are followed by a space, so the split in onCreate keeps each trigger
		 * whole.
		 */
		abstract String schema();

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lives only as long as this provider.
			db = SQLiteDatabase.create(null);
			for (String sql : schema().split(";\n")) {
				db.execSQL(sql);
			}
			return true;
		}

		/**
		 * Returns null when there is nothing to filter, which SQLite takes as every row. Example:
		 * raw_contacts/5 with selection "deleted=0" gives "raw_contacts._id=5 AND (deleted=0)".
		 */
		String where(Uri uri, String[] route, String selection) {
			StringBuilder where = new StringBuilder();
			if (route[1] != null) {
				where.append('(').append(route[1]).append(')');
			}
			String last = uri.getLastPathSegment();
			// Only an all-digit last segment is an id, so data/phones adds none. For
			// contacts/7/data the last segment is "data", and the contact id comes from the route
			// condition instead.
			if (last != null && last.matches("\\d+")) {
				where.append(where.length() > 0 ? " AND " : "").append(route[0]).append("._id=")
						.append(last);
			}
			// A blank selection is left out, so no empty "()" reaches SQLite.
			if (selection != null && !selection.trim().isEmpty()) {
				where.append(where.length() > 0 ? " AND " : "").append('(').append(selection)
						.append(')');
			}
			return where.length() == 0 ? null : where.toString();
		}

		/**
		 * Selection args bind only to "?" in the caller's selection, because the route condition
		 * and row id are written in as literals.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			String[] route = route(uri);
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(route[0]);
			String where = where(uri, route, selection);
			String limit = null;
			// A limit written into the sort order is split off, since the query builder takes it
			// as a separate argument. Example: "date DESC limit 5" gives limit "5" and sort order
			// "date DESC". The word needs a space on each side to be found.
			if (sortOrder != null && sortOrder.toLowerCase().contains(" limit ")) {
				int at = sortOrder.toLowerCase().lastIndexOf(" limit ");
				limit = sortOrder.substring(at + 7).trim();
				sortOrder = sortOrder.substring(0, at);
			}
			return builder.query(db, projection, where, args, null, null, sortOrder, limit);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts into the routed table, ignoring the route condition; a bad column or
			// constraint makes insertOrThrow throw rather than return -1.
			long id = db.insertOrThrow(route(uri)[0], null, values);
			changed(uri);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			String[] route = route(uri);
			int rows = db.update(route[0], values, where(uri, route, selection), args);
			changed(uri);
			return rows;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			String[] route = route(uri);
			int rows = db.delete(route[0], where(uri, route, selection), args);
			changed(uri);
			return rows;
		}

		void changed(Uri uri) {
			getContext().getContentResolver().notifyChange(uri, null);
			getContext().getContentResolver().notifyChange(
					Uri.parse("content://" + uri.getAuthority()), null);
		}

		@Override
		public String getType(Uri uri) {
			// No MIME types are reported for any uri.
			return null;
		}
	}

	/** com.android.contacts: contacts (and contacts/#/data), raw_contacts, data (and data/phones), groups. */
	public static class Contacts extends Base {

		@Override
		String schema() {
			// Builds ", data1 TEXT" through ", data14 TEXT"; data15 is added separately as a BLOB.
			String dataColumns = "";
			for (int i = 1; i <= 14; i++) {
				dataColumns += ", data" + i + " TEXT";
			}
			// raw_insert gives each raw contact a contact with the same _id, so the raw id
			// returned by addContact is also the contact id. raw_delete removes the raw contact's
			// data rows and its contact. The phone and photo triggers set has_phone_number and
			// photo_id on the owning contact.
			return "CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
					+ " photo_id INTEGER, lookup TEXT, starred INTEGER DEFAULT 0,"
					+ " has_phone_number INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0);\n"
					+ "CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
					+ " deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT,"
					+ " display_name TEXT, sort_key TEXT, starred INTEGER DEFAULT 0,"
					+ " version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0);\n"
					+ "CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
					+ " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
					+ " data_version INTEGER DEFAULT 0" + dataColumns + ", data15 BLOB);\n"
					+ "CREATE TABLE groups(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT,"
					+ " group_visible INTEGER DEFAULT 1, notes TEXT, system_id TEXT, sourceid TEXT,"
					+ " dirty INTEGER DEFAULT 0);\n"
					+ "CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
					+ " contacts.display_name AS display_name, contacts.sort_key AS sort_key,"
					+ " contacts.photo_id AS photo_id, contacts.lookup AS lookup,"
					+ " contacts.last_time_contacted AS last_time_contacted,"
					+ " raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type"
					+ " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
					+ " LEFT JOIN contacts ON raw_contacts.contact_id = contacts._id;\n"
					// one contact per raw contact, with its name and sort key from the name row
					+ "CREATE TRIGGER raw_insert AFTER INSERT ON raw_contacts BEGIN"
					+ " INSERT INTO contacts(_id, lookup, display_name, sort_key)"
					+ " VALUES (NEW._id, NEW._id, NEW.display_name, NEW.sort_key);"
					+ " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END;\n"
					+ "CREATE TRIGGER raw_delete AFTER DELETE ON raw_contacts BEGIN"
					+ " DELETE FROM data WHERE raw_contact_id = OLD._id;"
					+ " DELETE FROM contacts WHERE _id = OLD.contact_id; END;\n"
					+ nameTrigger("INSERT") + nameTrigger("UPDATE")
					+ "CREATE TRIGGER phone_insert AFTER INSERT ON data WHEN NEW.mimetype = '"
					+ Phone.CONTENT_ITEM_TYPE + "' BEGIN UPDATE contacts SET has_phone_number = 1"
					+ " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = NEW.raw_contact_id); END;\n"
					+ "CREATE TRIGGER photo_insert AFTER INSERT ON data WHEN NEW.mimetype = '"
					+ android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
					+ "' BEGIN UPDATE contacts SET photo_id = NEW._id"
					+ " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = NEW.raw_contact_id); END";
		}

		/**
		 * The name is data1, or else data3 followed by data2 with no space between them. The raw
		 * contact keeps any sort key it already has; otherwise the name becomes the sort key. The
		 * contact then copies the raw contact's sort key. Example: addContact("Zhang San", "ZHANG
		 * 张 SAN 三") keeps that key and sets display_name to "Zhang San".
		 */
		private static String nameTrigger(String on) {
			String name = "coalesce(NEW.data1, coalesce(NEW.data3, '') || coalesce(NEW.data2, ''))";
			return "CREATE TRIGGER name_" + on + " AFTER " + on + " ON data WHEN NEW.mimetype = '"
					+ StructuredName.CONTENT_ITEM_TYPE + "' BEGIN"
					+ " UPDATE raw_contacts SET display_name = " + name + ", sort_key = coalesce(sort_key, "
					+ name + ") WHERE _id = NEW.raw_contact_id;"
					+ " UPDATE contacts SET display_name = " + name + ", sort_key = (SELECT sort_key"
					+ " FROM raw_contacts WHERE _id = NEW.raw_contact_id)"
					+ " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = NEW.raw_contact_id); END;\n";
		}

		/**
		 * Order matters here. The longer data/phones and contacts/#/photo or contacts/#/data paths
		 * must be tested before the plain data and contacts cases, which would also match them.
		 * The id in contacts/#/… is written straight into the condition.
		 */
		@Override
		String[] route(Uri uri) {
			List<String> path = uri.getPathSegments();
			String first = path.isEmpty() ? "" : path.get(0);
			if (first.equals("data") && path.size() > 1 && path.get(1).equals("phones")) {
				return new String[] { "view_data", "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" };
			}
			if (first.equals("contacts") && path.size() > 2 && path.get(2).equals("photo")) {
				return new String[] { "view_data", "mimetype = '"
						+ android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
						+ "' AND contact_id = " + path.get(1) };
			}
			if (first.equals("contacts") && path.size() > 2 && path.get(2).equals("data")) {
				return new String[] { "view_data", "contact_id = " + path.get(1) };
			}
			if (first.equals("data")) {
				return new String[] { "view_data", null };
			}
			if (first.equals("raw_contacts") || first.equals("groups") || first.equals("contacts")) {
				return new String[] { first, null };
			}
			// Any other path fails at once, so a test sees which uri the app used.
			throw new IllegalArgumentException("no fake for " + uri);
		}

		/**
		 * super.changed already notifies the written uri and the authority root.
		 */
		@Override
		void changed(Uri uri) {
			super.changed(uri);
			// the system tells observers of every contacts uri, e.g. those of Contacts.CONTENT_URI
			getContext().getContentResolver().notifyChange(
					android.provider.ContactsContract.Contacts.CONTENT_URI, null);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// view_data is a view and cannot take inserts, so writes through data uris go to the
			// data table.
			String table = route(uri)[0].equals("view_data") ? "data" : route(uri)[0];
			long id = db.insertOrThrow(table, null, values);
			changed(uri);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates through the view pick data rows with dataWhere, because the filter may use
			// view-only columns such as contact_id.
			if (route(uri)[0].equals("view_data")) {
				int rows = db.update("data", values, dataWhere(uri, selection), args);
				changed(uri);
				return rows;
			}
			return super.update(uri, values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			String[] route = route(uri);
			if (route[0].equals("groups")) {
				// the system only marks a group deleted (until a sync adapter removes it)
				ContentValues deleted = new ContentValues();
				deleted.put(Groups.DELETED, 1);
				// super.update applies the route, the id and the selection, and notifies. The
				// count returned is the number of groups marked, and the rows stay in the table.
				return super.update(uri, deleted, selection, args);
			}
			if (route[0].equals("view_data")) {
				int rows = db.delete("data", dataWhere(uri, selection), args);
				changed(uri);
				return rows;
			}
			if (route[0].equals("contacts")) {
				String where = where(uri, route, selection);
				// Contacts are removed through their raw contacts, so raw_delete also drops the
				// data and contact rows. A null filter removes every raw contact, and the count is
				// of raw contacts.
				int rows = db.delete("raw_contacts", where == null ? null : "contact_id IN (SELECT _id"
						+ " FROM contacts WHERE " + where.replace("contacts._id", "_id") + ")", args);
				changed(uri);
				return rows;
			}
			return super.delete(uri, selection, args);
		}

		/**
		 * Runs the filter against view_data, whose extra columns the data table lacks, and uses
		 * the matching ids to choose data rows. The id condition is renamed to the subquery's
		 * plain _id.
		 */
		private String dataWhere(Uri uri, String selection) {
			String where = where(uri, route(uri), selection);
			return where == null ? null
					: "_id IN (SELECT _id FROM view_data WHERE " + where.replace("view_data._id", "_id") + ")";
		}

		/** A contact as the system stores one; sortKey is what a Chinese locale gives, e.g. "ZHANG 张 SAN 三". */
		public long addContact(String name, String sortKey, String... numbers) {
			// The sort key goes on the raw contact first, so the name trigger keeps it instead of
			// using the name.
			ContentValues raw = new ContentValues();
			raw.put(RawContacts.SORT_KEY_PRIMARY, sortKey);
			long rawId = ContentUris.parseId(insert(RawContacts.CONTENT_URI, raw));
			ContentValues row = new ContentValues();
			row.put(Data.RAW_CONTACT_ID, rawId);
			row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			row.put(StructuredName.DISPLAY_NAME, name);
			insert(Data.CONTENT_URI, row);
			// Each phone row fires phone_insert, which sets has_phone_number on the contact; with
			// no numbers it stays 0.
			for (String number : numbers) {
				row = new ContentValues();
				row.put(Data.RAW_CONTACT_ID, rawId);
				row.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				row.put(Phone.NUMBER, number);
				row.put(Phone.TYPE, Phone.TYPE_MOBILE);
				insert(Data.CONTENT_URI, row);
			}
			return rawId;
		}

		/**
		 * group_visible and deleted take their defaults of 1 and 0.
		 */
		public long addGroup(String title) {
			ContentValues group = new ContentValues();
			group.put(Groups.TITLE, title);
			return ContentUris.parseId(insert(Groups.CONTENT_URI, group));
		}

		/**
		 * Neither id is checked; a membership row is written for any pair.
		 */
		public void addToGroup(long rawId, long groupId) {
			ContentValues row = new ContentValues();
			row.put(Data.RAW_CONTACT_ID, rawId);
			row.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			row.put(GroupMembership.GROUP_ROW_ID, groupId);
			insert(Data.CONTENT_URI, row);
		}
	}

	/**
	 * sms, mms and mms-sms on one database: sms, pdu (mms) and part tables, threads kept per
	 * recipient as the system keeps them, canonical addresses.
	 */
	public static class Sms extends Base {

		@Override
		String schema() {
			// The conversations view covers sms only: a row per thread_id, with its count and the
			// body of its newest message. The part_delete trigger removes an MMS's parts whenever
			// its pdu row is deleted.
			return "CREATE TABLE sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
					+ " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
					+ " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
					+ " type INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0);\n"
					+ "CREATE TABLE pdu(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
					+ " msg_box INTEGER, read INTEGER DEFAULT 0, sub TEXT, sub_cs INTEGER, ct_t TEXT,"
					+ " ct_l TEXT, m_type INTEGER);\n"
					+ "CREATE TABLE part(_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, ct TEXT,"
					+ " name TEXT, chset INTEGER, text TEXT, _data TEXT);\n"
					+ "CREATE TABLE canonical_addresses(_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT);\n"
					+ "CREATE TABLE threads(_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
					+ " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
					+ " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, has_attachment INTEGER DEFAULT 0,"
					+ " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0);\n"
					+ "CREATE VIEW conversations AS SELECT thread_id, count(*) AS msg_count,"
					+ " (SELECT body FROM sms s WHERE s.thread_id = sms.thread_id ORDER BY date DESC LIMIT 1)"
					+ " AS snippet FROM sms GROUP BY thread_id;\n"
					+ threadTrigger("sms", "INSERT", "NEW") + threadTrigger("sms", "DELETE", "OLD")
					+ threadTrigger("sms", "UPDATE", "NEW") + threadTrigger("pdu", "INSERT", "NEW")
					+ threadTrigger("pdu", "DELETE", "OLD")
					+ "CREATE TRIGGER part_delete AFTER DELETE ON pdu BEGIN"
					+ " DELETE FROM part WHERE mid = OLD._id; END";
		}

		/** Keeps a thread's count, date, snippet and read flag; an emptied thread goes. */
		private static String threadTrigger(String table, String on, String row) {
			// t is NEW.thread_id or OLD.thread_id. The date compares sms milliseconds with pdu
			// seconds times 1000; for example, an sms at 1000 and a pdu at 5 give 5000. read is 1
			// when the thread has no unread sms, and pdu rows are not counted. The trigger only
			// updates a thread that threadId already made.
			String t = row + ".thread_id";
			return "CREATE TRIGGER " + table + "_" + on + " AFTER " + on + " ON " + table + " BEGIN"
					+ " UPDATE threads SET message_count = (SELECT count(*) FROM sms WHERE thread_id = " + t
					+ ") + (SELECT count(*) FROM pdu WHERE thread_id = " + t + "),"
					+ " date = max((SELECT coalesce(max(date), 0) FROM sms WHERE thread_id = " + t + "),"
					+ " (SELECT coalesce(max(date), 0) * 1000 FROM pdu WHERE thread_id = " + t + ")),"
					+ " snippet = (SELECT body FROM sms WHERE thread_id = " + t + " ORDER BY date DESC LIMIT 1),"
					+ " read = (SELECT count(*) FROM sms WHERE thread_id = " + t + " AND read = 0) = 0"
					+ " WHERE _id = " + t + ";"
					+ " DELETE FROM threads WHERE _id = " + t + " AND message_count = 0; END;\n";
		}

		/**
		 * Under mms, any path other than part goes to pdu, so mms/5 is pdu row 5 and mms/part/3 is
		 * part row 3. Under sms, inbox and sent add a type condition, and any other path means all
		 * sms.
		 */
		@Override
		String[] route(Uri uri) {
			List<String> path = uri.getPathSegments();
			String first = path.isEmpty() ? "" : path.get(0);
			switch (uri.getAuthority()) {
			case "mms-sms":
				return new String[] { first.equals("canonical-addresses") ? "canonical_addresses" : "threads", null };
			case "mms":
				return new String[] { first.equals("part") ? "part" : "pdu", null };
			default:
				switch (first) {
				case "conversations":
					return new String[] { "conversations", null };
				case "inbox":
					return new String[] { "sms", "type = 1" };
				case "sent":
					return new String[] { "sms", "type = 2" };
				default:
					return new String[] { "sms", null };
				}
			}
		}

		/**
		 * The defaults are put into the caller's own ContentValues before the insert.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String table = route(uri)[0];
			if (table.equals("sms")) {
				List<String> path = uri.getPathSegments();
				if (!values.containsKey("type")) {
					// Without a type, sms/sent stores 2 and any other sms path stores 1.
					values.put("type", path.isEmpty() || !path.get(0).equals("sent") ? 1 : 2);
				}
				if (!values.containsKey("date")) {
					values.put("date", System.currentTimeMillis());
				}
			}
			// A message without a thread_id gets the thread of its address, which threadId makes
			// on first use.
			if ((table.equals("sms") || table.equals("pdu")) && !values.containsKey("thread_id")) {
				values.put("thread_id", threadId(values.getAsString("address")));
			}
			if (table.equals("pdu")) {
				// an MMS keeps its addresses apart (addr); here the address only finds the thread
				values.remove("address");
			}
			return super.insert(uri, values);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			List<String> path = uri.getPathSegments();
			if (path.size() == 2 && path.get(0).equals("conversations")) {
				// a conversation goes with its messages, as the system deletes it
				String[] thread = { path.get(1) };
				// The count is sms plus pdu rows deleted. The thread triggers drop the emptied
				// thread, and part_delete removes the MMS parts.
				int rows = db.delete("sms", "thread_id = ?", thread) + db.delete("pdu", "thread_id = ?", thread);
				changed(uri);
				return rows;
			}
			return super.delete(uri, selection, args);
		}

		/** The thread of one recipient, made on first use as the system makes it. */
		public long threadId(String address) {
			// Addresses match exactly, so two spellings of one number give two threads. Example:
			// the first address gets canonical id 1 and a thread whose recipient_ids is "1"; the
			// same address later finds that thread again.
			long addressId;
			try (Cursor c = db.rawQuery("SELECT _id FROM canonical_addresses WHERE address = ?",
					new String[] { address })) {
				addressId = c.moveToFirst() ? c.getLong(0) : -1;
			}
			if (addressId < 0) {
				ContentValues row = new ContentValues();
				row.put("address", address);
				addressId = db.insert("canonical_addresses", null, row);
			}
			try (Cursor c = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids = ?",
					new String[] { String.valueOf(addressId) })) {
				if (c.moveToFirst()) {
					return c.getLong(0);
				}
			}
			ContentValues thread = new ContentValues();
			thread.put("recipient_ids", String.valueOf(addressId));
			// The new thread starts with message_count 0; the insert trigger that follows counts
			// the message.
			return db.insert("threads", null, thread);
		}

		/**
		 * The mode is ignored and the file opens read-only. A uri with no row, or a row whose
		 * _data is null, raises FileNotFoundException.
		 */
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
				if (!c.moveToFirst() || c.getString(0) == null) {
					throw new FileNotFoundException(uri.toString());
				}
				return ParcelFileDescriptor.open(new File(c.getString(0)),
						ParcelFileDescriptor.MODE_READ_ONLY);
			}
		}

		/** An SMS as the system stores one (type 1 received, 2 sent). */
		public long addSms(String address, String body, int type, long date) {
			ContentValues row = new ContentValues();
			row.put("address", address);
			row.put("body", body);
			row.put("type", type);
			row.put("date", date);
			return ContentUris.parseId(insert(Uri.parse("content://sms"), row));
		}

		/** An MMS (msg_box 1 received, 2 sent; date in seconds) with a text part and, if given, an image part. */
		public long addMms(String address, String subject, int msgBox, long dateSeconds, String text,
				File image) {
			ContentValues row = new ContentValues();
			row.put("address", address);
			// the system keeps a subject as the ISO-8859-1 reading of its UTF-8 bytes (charset 106)
			row.put("sub", subject == null ? null
					: new String(subject.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
			row.put("sub_cs", 106);
			row.put("msg_box", msgBox);
			row.put("date", dateSeconds);
			row.put("ct_t", "application/vnd.wap.multipart.related");
			// The parts point to this pdu id through mid, which is how part_delete finds them.
			long mid = ContentUris.parseId(insert(Uri.parse("content://mms"), row));
			ContentValues part = new ContentValues();
			part.put("mid", mid);
			part.put("ct", "text/plain");
			part.put("text", text);
			insert(Uri.parse("content://mms/part"), part);
			if (image != null) {
				part = new ContentValues();
				part.put("mid", mid);
				part.put("ct", "image/png");
				part.put("_data", image.getPath());
				Uri partUri = insert(Uri.parse("content://mms/part"), part);
				// served as a stream: closing a ParcelFileDescriptor from openFile needs java.io opened
				// to Robolectric (--add-opens java.base/java.io=ALL-UNNAMED), which the build does not give
				Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(partUri, () -> {
					try {
						return new FileInputStream(image);
					} catch (FileNotFoundException e) {
						// An image file missing at read time shows up as an unchecked exception
						// from the supplier.
						throw new IllegalStateException(e);
					}
				});
			}
			return mid;
		}
	}

	/** call_log/calls. */
	public static class Calls extends Base {

		@Override
		String schema() {
			// new defaults to 1 and is_read to 0, so an added call counts as new and unread.
			return "CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
					+ " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT,"
					+ " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, geocoded_location TEXT,"
					+ " is_read INTEGER DEFAULT 0)";
		}

		@Override
		String[] route(Uri uri) {
			// Since the route is fixed, calls/5 still selects row 5 through the id that where()
			// adds.
			return new String[] { "calls", null };
		}

		/** A call as the system logs one (CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE). */
		public long addCall(String number, int type, long date) {
			// duration is left at its default of 0.
			ContentValues row = new ContentValues();
			row.put(CallLog.Calls.NUMBER, number);
			row.put(CallLog.Calls.TYPE, type);
			row.put(CallLog.Calls.DATE, date);
			return ContentUris.parseId(insert(CallLog.Calls.CONTENT_URI, row));
		}
	}
}
