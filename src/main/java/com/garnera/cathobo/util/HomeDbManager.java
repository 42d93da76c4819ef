/*
 * Keeps RongoItem records in a local SQLite table, home_node, behind one shared instance. Each
 * public data method locks on Lock, opens the database through openDb, runs one query, insert or
 * delete, and then closes it again with closeDb. createDb builds the table and must run before the
 * other methods can find it. The two list fields of an item are turned into bytes with Java
 * serialization and stored as BLOBs. readNode turns a row back into an item, reading each column
 * by its position, so every query lists its columns in one fixed order.
 */
package com.garnera.cathobo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnera.cathobo.core.community.RongoItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeDbManager {
	/**
	 * volatile is needed so that the double-checked locking in getInstance never gives another
	 * thread a half-built instance.
	 */
	private static volatile HomeDbManager instance = null;

	private DbHelper dbHelper;
	/**
	 * Shared by all methods; openDb replaces it whenever it is null or has been closed.
	 */
	private SQLiteDatabase mdb;

	protected final Logger log = LoggerFactory.getLogger(getClass());

	// 数据库版本
	private static int DB_VERSION = 1;
	/**
	 * All read and write methods synchronize on this public String, so only one of them uses mdb
	 * at any time.
	 */
	public static String Lock = "dblock";

	private HomeDbManager() {
	}

	public static HomeDbManager getInstance() {
		if (instance == null) {
			synchronized (HomeDbManager.class) {
				if (instance == null) {
					instance = new HomeDbManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns true at once if mdb is already open. Otherwise it builds a helper for "garnera.db"
	 * at DB_VERSION and asks it for a writable database. Any exception is logged and gives false.
	 */
	public boolean openDb(Context context) {
		/** Open the db for reading and writing */
		boolean res = false;

		if (mdb != null) {
			res = mdb.isOpen();
		}
		if (!res) {
			try {
				dbHelper = new DbHelper(context, "garnera.db",
						null, DB_VERSION);
				log.info("dbHelper opened: " + dbHelper);
				mdb = dbHelper.getWritableDatabase();
				if (mdb == null) {
					dbHelper.getReadableDatabase();
				}
				log.info("db opened: " + mdb);
				res = (mdb != null && mdb.isOpen());
			} catch (Exception e) {
				log.error("", e);
				res = false;
			}
		}
		if (!res)
			log.info("open db failed!");

		return res;
	}

	public void closeDb() {
		if (mdb != null && mdb.isOpen()) {
			mdb.close();
			log.info("db closed: " + mdb);
		} else {
			log.info("nothing");
		}
	}

	/**
	 * The table's version is kept in preferences under "TABLE_home_node", apart from the helper's
	 * version. Example: on a first run the stored value is the default 0, which differs from 1, so
	 * the table is dropped, created and 1 is stored. On later runs 1 equals 1, so nothing is
	 * dropped and the CREATE does nothing.
	 */
	public boolean createDb(Context context) {
		boolean res = false;
		if (!openDb(context)) {
			log.info("open db failed!");
			return res;
		}
		int oldVersion = BasePrefManager.getInstance()
				.getIntFromPrefs(context,
						"TABLE_home_node", 0);
		if (oldVersion != DB_VERSION) {
			mdb.execSQL("DROP TABLE IF EXISTS home_node");
		}
		// readNode reads columns by index in this order, from 0 (node_id) to 10 (appkey); the
		// thumb column is never written or read.
		String sql = "CREATE TABLE IF NOT EXISTS home_node (node_id INTEGER PRIMARY KEY, thumb BLOB, detail_url TEXT, title TEXT, desc TEXT, price TEXT, num_iid INTEGER, sn INTEGER, si BLOB, node_imgs BLOB, appkey TEXT )";
		mdb.execSQL(sql);
		BasePrefManager.getInstance().setIntToPrefs(context,
				"TABLE_home_node", DB_VERSION);
		res = true;
		return res;

	}

	/**
	 * node_id is the primary key, so inserting an id that already exists fails. insert then
	 * returns -1 and the method returns false. Exceptions also end in false.
	 */
	public boolean saveOneNode(Context context, RongoItem node) {
		synchronized (Lock) {
			boolean res = false;
			if (!openDb(context)) {
				log.info("open db failed!");
				return res;
			}
			ByteArrayOutputStream baosSi = null;
			ByteArrayOutputStream baosNodeImgs = null;
			try {
				ContentValues values = new ContentValues();
				values.put("node_id", node.getUrlID());
				values.put("detail_url", node.getDetailUrl());
				values.put("title", node.getTitle());
				values.put("desc", node.getDesc());
				values.put("price", node.getPrice());
				values.put("num_iid", node.getNumIID());
				values.put("sn", node.getSn());

				// The si value is written with ObjectOutputStream into bytes. readNode reads them
				// back with ObjectInputStream and casts the result to ArrayList.
				baosSi = new ByteArrayOutputStream();
				ObjectOutputStream oosSi = new ObjectOutputStream(baosSi);
				oosSi.writeObject(node.getSi());
				values.put("si",
						baosSi.toByteArray());

				baosNodeImgs = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baosNodeImgs);
				oos.writeObject(node.getItemImages());
				values.put("node_imgs",
						baosNodeImgs.toByteArray());

				values.put("appkey", node.getAppkey());
				// The finally block still runs after this return, so the database is closed after
				// each insert.
				return mdb.insert("home_node", null, values) != -1;
			} catch (Exception e) {
				log.error("", e);
			} finally {
				if (baosSi != null) {
					try {
						baosSi.close();
					} catch (IOException e) {
						log.error("", e);
					}
				}
				if (baosNodeImgs != null) {
					try {
						baosNodeImgs.close();
					} catch (IOException e) {
						log.error("", e);
					}
				}
				closeDb();
			}
			return false;
		}
	}

	/**
	 * The id is bound as a string parameter. Returns null if the database will not open or no row
	 * matches.
	 */
	public RongoItem getOneNode(Context context, String nodeId) {
		synchronized (Lock) {
			if (!openDb(context)) {
				log.info("open db failed!");
				return null;
			}

			String[] selectColumns = new String[] { "node_id", "thumb",
					"detail_url", "title", "desc", "price", "num_iid", "sn",
					"si", "node_imgs", "appkey"};
			Cursor cursor = mdb.query("home_node", selectColumns,
					"node_id=?", new String[] { nodeId }, null, null, null,
					null);
			RongoItem node = cursor.moveToFirst() ? readNode(cursor) : null;
			cursor.close();
			closeDb();
			return node;
		}
	}

	/**
	 * If the database will not open, this returns an empty list, the same result as an empty
	 * table.
	 */
	public List<RongoItem> getAllNode(Context context) {
		synchronized (Lock) {
			List<RongoItem> data = new ArrayList<RongoItem>();
			if (!openDb(context)) {
				return data;
			}
			String[] selectColumns = new String[] {
					"node_id", "thumb",
					"detail_url", "title", "desc", "price", "num_iid", "sn",
					"si", "node_imgs", "appkey"};
			// With a null selection and no ordering, all rows come back in whatever order SQLite
			// gives them.
			Cursor cursor = mdb.query("home_node", selectColumns,
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				data.add(readNode(cursor));
			}
			cursor.close();
			closeDb();
			return data;
		}
	}
	/**
	 * Runs one delete for each id. It returns true whenever the database opened, whether or not
	 * any rows matched. A null or empty list only closes the database.
	 */
	public boolean deleteNodesById(Context context, List<Long> ids) {
		synchronized (Lock) {
			boolean res = true;
			if (!openDb(context)) {
				log.info("open db failed!");
				res = false;
				return res;
			}
			if (ids != null && ids.size() != 0) {
				for (Long id : ids) {
					mdb.delete("home_node", "node_id=?", new String[] { String.valueOf(id) });
				}
				closeDb();
			} else {
				log.info("delete nothing");
				closeDb();
			}
			return res;
		}
	}

	/**
	 * Returns true whenever the database opened, even if no row had this appkey.
	 */
	public boolean deleteNodesByAppkey(Context context, String appkey) {
		synchronized (Lock) {
			boolean res = true;
			if (!openDb(context)) {
				log.info("open db failed!");
				res = false;
				return res;
			}
			mdb.delete("home_node", "appkey=?", new String[] { appkey });
			closeDb();
			return res;
		}
	}

	/**
	 * Each matching row goes through readNode, so rows come back in the same form as in
	 * getAllNode.
	 */
	public List<RongoItem> getNodesByAppkey(Context context, String appkey) {
		synchronized (Lock) {
			List<RongoItem> data = new ArrayList<RongoItem>();
			if (!openDb(context)) {
				return data;
			}
			String[] selectColumns = new String[] {
					"node_id", "thumb",
					"detail_url", "title", "desc", "price", "num_iid", "sn",
					"si", "node_imgs", "appkey"};
			Cursor cursor = mdb.query("home_node", selectColumns,
					"appkey=?", new String[] { appkey }, null, null, null,
					null);
			while (cursor.moveToNext()) {
				data.add(readNode(cursor));
			}
			cursor.close();
			closeDb();
			return data;
		}
	}

	/**
	 * Relies on the column order of the callers' queries. Index 1 (thumb) is skipped, and indexes
	 * 8 and 9 hold the serialized lists.
	 */
	private RongoItem readNode(Cursor cursor) {
		RongoItem node = new RongoItem();
		node.setUrlID(cursor.getLong(0));
		node.setDetailUrl(cursor.getString(2));
		node.setTitle(cursor.getString(3));
		node.setDesc(cursor.getString(4));
		node.setPrice(cursor.getString(5));
		node.setNumIID(cursor.getLong(6));
		node.setSn(cursor.getInt(7));
		ByteArrayInputStream baisSi = null;
		ObjectInputStream oisSi = null;
		try {
			byte[] b = cursor.getBlob(8);
			// A null blob leaves si as RongoItem's own default. A blob that fails to deserialize
			// or cast is logged and replaced by an empty list.
			if (b != null) {
				baisSi = new ByteArrayInputStream(b);
				oisSi = new ObjectInputStream(baisSi);
				node.setSi((ArrayList) oisSi.readObject());
			}
		} catch (Exception e) {
			log.error("", e);
			node.setSi(new ArrayList<>());
		} finally {
			if (baisSi != null) {
				try {
					baisSi.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
			if (oisSi != null) {
				try {
					oisSi.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
		// get itemimage array
		ByteArrayInputStream baisNodeImgs = null;
		ObjectInputStream oisNodeImgs = null;
		try {
			// Same handling as for si: null keeps the default value, and a failure sets an empty
			// list.
			byte[] b = cursor.getBlob(9);
			if (b != null) {
				baisNodeImgs = new ByteArrayInputStream(b);
				oisNodeImgs = new ObjectInputStream(baisNodeImgs);
				node.setItemImages((ArrayList) oisNodeImgs.readObject());
			}
		} catch (Exception e) {
			log.error("", e);
			node.setItemImages(new ArrayList<>());
		} finally {
			if (baisNodeImgs != null) {
				try {
					baisNodeImgs.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
			if (oisNodeImgs != null) {
				try {
					oisNodeImgs.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
		node.setAppkey(cursor.getString(10));
		return node;
	}

	/**
	 * onCreate and onUpgrade only write to the log; createDb creates and resets the schema
	 * instead.
	 */
	class DbHelper extends SQLiteOpenHelper {

		protected final Logger log = LoggerFactory.getLogger(getClass());

		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase mdb) {
			log.info("onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase mdb, int oldVersion,
				int newVersion) {
			log.info("onUpgrade");
		}

	}

}
