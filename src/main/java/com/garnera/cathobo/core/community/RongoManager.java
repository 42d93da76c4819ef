/*
 * Loads pages of items from a remote community service, runs keyword searches, and sends reply,
 * reply-delete, praise and like changes. Each outcome is reported through BroadcastManager's data
 * subject, not through return values. getStart fills listShow with the first page and then calls
 * httpNext, which prefetches the page named by the server's "follow" key into listNext. getNext
 * moves those buffered items into listShow, skipping urlids already recorded in setShow, and
 * starts the next prefetch. Every request runs on its own thread, and the flags started,
 * searching, gettingNext and responsing turn away calls that would overlap work already running.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.util.Pair;

import com.garnera.cathobo.util.BaseNetworkManager;
import com.garnera.cathobo.util.BasePrefManager;
import com.garnera.cathobo.util.BroadcastManager;
import com.garnera.cathobo.util.BroadcastManager.DataSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the feed in plain lists that worker threads append to and callers read through
 * getListShow; the item, image, response and reply objects are built here field by field from the
 * server's JSON.
 */
public class RongoManager {

	protected final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Used both as the preference key for the stored device id and as the cookie name sent with
	 * search, reply and like requests.
	 */
	public static final String KEY_UUID = "toki_rongo_uuid";

	/**
	 * Items handed to the UI, in the order they were parsed; getStart, search and getNext add to
	 * it, and search empties it first.
	 */
	private List<RongoItem> listShow;
	/**
	 * Urlids already placed in listShow; getNext checks it so a prefetched item whose urlid is
	 * already shown is not added twice.
	 */
	private HashSet<Long> setShow;
	/**
	 * Buffer for the prefetched page, filled by httpNext on a worker thread and drained into
	 * listShow by getNext.
	 */
	private List<RongoItem> listNext;

	private Context context;
	/**
	 * Appkey of the next page to request: it starts as the appkey passed to getStart and is then
	 * replaced by each successful response's "follow" value. getNext stops prefetching once it
	 * holds the text "null".
	 */
	private String follow;
	/**
	 * Set by the first getStart and not cleared anywhere in this class, so each instance runs its
	 * initial load once.
	 */
	public boolean started = false;
	/**
	 * True while a search request is in flight; a search call made during that time is refused
	 * with SEARCH_ERR.
	 */
	public boolean searching = false;
	/**
	 * True while the initial load or a prefetch runs; getNext returns without doing anything while
	 * it is set, so buffered items are not moved out from under a fetch.
	 */
	public boolean gettingNext = false;
	/**
	 * Shared by all five reply and like methods, so only one of those requests is in flight at a
	 * time.
	 */
	public boolean responsing = false;
	/**
	 * Count of items parsed by getStart and httpNext; search items are not counted.
	 */
	private int backIndex;

	private String uuid;

	/**
	 * context must be assigned before setUuid runs, because setUuid reads and writes preferences
	 * through it.
	 */
	public RongoManager(Context context) {
		this.context = context;
		listShow = new ArrayList<RongoItem>();
		setShow = new HashSet<Long>();
		listNext = new ArrayList<RongoItem>();
		setUuid();
	}

	/**
	 * Reads the stored id with null as the default; when nothing is stored, a random UUID is
	 * generated and saved, so later instances on the same device send the same cookie value.
	 */
	private void setUuid() {
		uuid = BasePrefManager.getInstance().getStringFromPrefs(context,
				KEY_UUID, null);
		log.info("uuid : " + uuid);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			BasePrefManager.getInstance().setStringToPrefs(context, KEY_UUID,
					uuid);
		}
	}
	
	public String getUuid(){
		return uuid;
	}

	/**
	 * Returns the live list itself, so the caller sees items that worker threads add after this
	 * call.
	 */
	public List<RongoItem> getListShow() {
		return listShow;
	}

	/**
	 * Starts the first load for appkey: the page is parsed straight into listShow, START, FAIL or
	 * ERR is broadcast with appkey as payload, and httpNext is then called to prefetch the
	 * following page.
	 */
	public void getStart(String appkey,String appchannel) {
		// follow is assigned before the started check, so even a refused repeat call changes which
		// appkey the next prefetch requests.
		follow = appkey;
		// A second call broadcasts GET_ERR at once and sends no request.
		if (started) {
			log.info("already started");
			BroadcastManager.getInstance()
					.getDataSubject()
					.notify(new Pair<Integer, String>(
							DataSubject.RONGO_HOME_MAIN_GET_ERR,
							appkey));
		} else {
			started = true;
			// gettingNext is raised before the thread starts, so a getNext made during the first
			// load returns early instead of draining an empty buffer.
			synchronized (this) {
				gettingNext = true;
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						// Form fields are appkey, appchannel and a fixed client_info of "android";
						// httpNext sends the same three but with follow as appkey.
						List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
						httpParams.add(new BasicNameValuePair("appkey",
								appkey));
						httpParams.add(new BasicNameValuePair("appchannel",
								appchannel));
						httpParams.add(new BasicNameValuePair("client_info",
								"android"));
						// Same feed endpoint that httpNext posts to; only the appkey field differs
						// between the first page and later ones.
						HttpPost post = new HttpPost(
								"http://www.community.example/api/home/main/get");
						post.setEntity(new UrlEncodedFormEntity(
								httpParams, HTTP.UTF_8));
						HttpClient client = BaseNetworkManager.getInstance()
								.createHttpClient(context);
						HttpResponse resp = client.execute(post);
						if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							JSONObject jsonObject;
							// The body is read through the gzip path only when Content-Encoding
							// equals "gzip", ignoring case; any other value or a missing header
							// uses the plain reader.
							Header header = resp.getFirstHeader("Content-Encoding");
							if(header!=null && header.getValue().equalsIgnoreCase("gzip")){
								jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
							}else{
								jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
							}
							// A null parse result is treated like a transport failure and
							// broadcasts GET_ERR, not GET_FAIL.
							if (jsonObject != null) {
								// "op" false means the server refused the request: its "msg" is
								// logged and GET_FAIL is broadcast.
								if (jsonObject.getBoolean("op")) {
									// appid is read once from the top level and copied onto every
									// item of this page.
									long appid = jsonObject
											.getLong("appid");
									// The server's next key replaces follow here, so the httpNext
									// call after this thread's work requests the page after this
									// one.
									follow = jsonObject
											.getString("follow");
									JSONArray jsonItems = jsonObject
											.getJSONArray("res");
									JSONArray jsonResponses = jsonObject
											.getJSONArray("responses");
									// Response data comes as a separate array and is matched to
									// items by urlid below.
									Map<Long, RongoItemResponse> dictResponses = getResponses(jsonResponses);

									// Any missing or mistyped key in an item throws JSONException,
									// which ends the loop. For example, if the third item lacks
									// "price", the first two stay in listShow and GET_ERR is
									// broadcast from the catch block.
									for (int i = 0; i < jsonItems
											.length(); i++) {
										RongoItem rgItem = new RongoItem();
										JSONObject jsonItem = jsonItems
												.getJSONObject(i);
										rgItem.setAppid(appid);
										rgItem.setAppkey(appkey);
										rgItem.setDetailUrl(jsonItem
												.getString("detail_url"));
										rgItem.setShareUrl(jsonItem
												.getString("share_url"));
										rgItem.setTitle(jsonItem
												.getString("title"));
										rgItem.setDesc(jsonItem
												.getString("desc"));
										rgItem.setPrice(jsonItem
												.getString("price"));
										rgItem.setUrlID(jsonItem
												.getLong("urlid"));
										rgItem.setSn(jsonItem
												.getInt("sn"));
										// "si" is read as a list of ints and added in array order.
										JSONArray jsonSi = jsonItem
												.getJSONArray("si");
										for (int j = 0; j < jsonSi
												.length(); j++) {
											rgItem.addSi(jsonSi
													.getInt(j));
										}
										// Images sit one level down, under item_imgs then
										// item_img; each entry needs id, position and url.
										JSONArray jsonItemImgs = jsonItem
												.getJSONObject(
														"item_imgs")
												.getJSONArray(
														"item_img");
										for (int j = 0; j < jsonItemImgs
												.length(); j++) {
											RongoItemImg rgItemImg = new RongoItemImg();
											JSONObject jsonItemImg = jsonItemImgs
													.getJSONObject(j);
											rgItemImg.setImgId(jsonItemImg
													.getLong("id"));
											rgItemImg
													.setPosition(jsonItemImg
															.getInt("position"));
											rgItemImg
													.setUrl(jsonItemImg
															.getString("url"));
											rgItem.addItemImage(rgItemImg);
										}

										// Items with no matching entry in responses keep whatever
										// response RongoItem starts with.
										if (dictResponses
												.containsKey(rgItem
														.getUrlID())) {
											rgItem.setResponse(dictResponses
													.get(rgItem
															.getUrlID()));
										}

										// First-page items go straight to listShow, while httpNext
										// puts later pages in listNext until getNext runs.
										listShow.add(rgItem);
										setShow.add(jsonItem
												.getLong("urlid"));// 历史UrlID
										backIndex++;
									}
									log.info(appkey
											+ " loaded. next is "
											+ follow);
									// START is broadcast only after the whole page has been added,
									// so listeners see every item of it.
									BroadcastManager
											.getInstance()
											.getDataSubject()
											.notify(new Pair<Integer, String>(
													DataSubject.RONGO_HOME_MAIN_GET_START,
													appkey));
								} else {
									String msg = jsonObject
											.getString("msg");
									log.warn("op false : " + msg);
									BroadcastManager
											.getInstance()
											.getDataSubject()
											.notify(new Pair<Integer, String>(
													DataSubject.RONGO_HOME_MAIN_GET_FAIL,
													appkey));
								}
							} else {
								log.warn("request err");
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, String>(
												DataSubject.RONGO_HOME_MAIN_GET_ERR,
												appkey));
							}
						} else {
							log.warn("request err . code ="
									+ resp.getStatusLine().getStatusCode());
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, String>(
											DataSubject.RONGO_HOME_MAIN_GET_ERR,
											appkey));
						}
					} catch (Exception e) {
						// Catches network, parsing and JSON errors alike; every one of them is
						// reported as GET_ERR.
						log.error("",e);
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, String>(
										DataSubject.RONGO_HOME_MAIN_GET_ERR,
										appkey));
					}
					// Reached after every outcome, including failures, so the prefetch below is
					// always tried; the flag is cleared first and httpNext raises it again.
					synchronized (RongoManager.this) {
						gettingNext = false;
					}
					// Called from this worker thread; httpNext starts its own thread for the
					// request.
					httpNext(appchannel);
				}
			}).start();
		}
	}

	/**
	 * Publishes the buffered page: moves listNext into listShow, broadcasts GET_SUCC with appkey,
	 * then prefetches the page after it. appkey is used only as the broadcast payload.
	 */
	public void getNext(String appkey,String appchannel) {
		// Test and set happen under one lock, so of two callers at once only one moves the buffer;
		// the other returns without any broadcast.
		synchronized (this) {
			if (gettingNext)
				return;
			else
				gettingNext = true;
		}

		// add listNext to listShow
		for (RongoItem rgItem : listNext) {
			// Duplicates are dropped by urlid. For example, with listNext holding urlids 5 and 7
			// and setShow holding 5, only item 7 is appended and 7 is recorded.
			if (!setShow.contains(rgItem.getUrlID())) {
				listShow.add(rgItem);
				setShow.add(rgItem.getUrlID());
			}
		}
		// Emptied so the next httpNext starts from an empty buffer.
		listNext.clear();
		// GET_SUCC is sent even when listNext was empty and nothing was added.
		BroadcastManager
				.getInstance()
				.getDataSubject()
				.notify(new Pair<Integer, String>(
						DataSubject.RONGO_HOME_MAIN_GET_SUCC,
						appkey));
		// Released before the prefetch starts, because httpNext sets the flag again for its own
		// request.
		synchronized (this) {
			gettingNext = false;
		}

		// getStart must have run first so follow is not null here. The server signals the last
		// page with the text "null", and then no further request is made.
		if (!follow.equals("null")) {
			// This thread only calls httpNext, which starts the thread that does the request.
			new Thread(new Runnable() {
				public void run() {
					httpNext(appchannel);
				}
			}).start();
		}

	}

	/**
	 * Fetches the page for the current follow key into listNext. Nothing is broadcast; success and
	 * failure are only logged, and the items reach the UI through a later getNext.
	 */
	private void httpNext(final String appchannel) {
		// Raised on the calling thread, before the worker starts, so a getNext made right after
		// this call already sees it.
		synchronized (this) {
			gettingNext = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
					// follow is read when the worker runs, so it uses whatever key the last
					// successful response stored.
					httpParams.add(new BasicNameValuePair("appkey", follow));
					httpParams.add(new BasicNameValuePair("appchannel", appchannel));
					httpParams.add(new BasicNameValuePair("client_info", "android"));
					HttpPost post = new HttpPost(
							"http://www.community.example/api/home/main/get");
					post.setEntity(new UrlEncodedFormEntity(
							httpParams, HTTP.UTF_8));
					HttpClient client = BaseNetworkManager.getInstance()
							.createHttpClient(context);
					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject;
						Header header = resp.getFirstHeader("Content-Encoding");
						if(header!=null && header.getValue().equalsIgnoreCase("gzip")){
							jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
						}else{
							jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
						}
						if (jsonObject != null) {
							if (jsonObject.getBoolean("op")) {
								// Copies the key of the page being fetched before follow is
								// replaced below, so every item records the appkey of the page it
								// came from.
								String oldAppkey = follow + "";
								long appid = jsonObject.getLong("appid");
								// Next key for the following prefetch; getNext checks it against
								// "null".
								follow = jsonObject.getString("follow");
								JSONArray jsonItems = jsonObject
										.getJSONArray("res");
								JSONArray jsonResponses = jsonObject
										.getJSONArray("responses");
								Map<Long, RongoItemResponse> dictResponses = getResponses(jsonResponses);

								for (int i = 0; i < jsonItems.length(); i++) {
									RongoItem rgItem = new RongoItem();
									JSONObject jsonItem = jsonItems
											.getJSONObject(i);
									rgItem.setAppid(appid);
									// Tagged with the fetched page's key, not the new follow
									// value.
									rgItem.setAppkey(oldAppkey);
									rgItem.setDetailUrl(jsonItem
											.getString("detail_url"));
									rgItem.setShareUrl(jsonItem
											.getString("share_url"));
									rgItem.setTitle(jsonItem.getString("title"));
									rgItem.setDesc(jsonItem.getString("desc"));
									rgItem.setPrice(jsonItem.getString("price"));
									rgItem.setUrlID(jsonItem.getLong("urlid"));
									rgItem.setSn(jsonItem.getInt("sn"));
									JSONArray jsonSi = jsonItem
											.getJSONArray("si");
									for (int j = 0; j < jsonSi.length(); j++) {
										rgItem.addSi(jsonSi.getInt(j));
									}
									JSONArray jsonItemImgs = jsonItem
											.getJSONObject("item_imgs")
											.getJSONArray("item_img");
									for (int j = 0; j < jsonItemImgs.length(); j++) {
										RongoItemImg rgItemImg = new RongoItemImg();
										JSONObject jsonItemImg = jsonItemImgs
												.getJSONObject(j);
										rgItemImg
												.setImgId(jsonItemImg.getLong("id"));
										rgItemImg.setPosition(jsonItemImg
												.getInt("position"));
										rgItemImg.setUrl(jsonItemImg
												.getString("url"));
										rgItem.addItemImage(rgItemImg);
									}

									if (dictResponses.containsKey(rgItem
											.getUrlID()))
										rgItem.setResponse(dictResponses
												.get(rgItem.getUrlID()));

									// No duplicate check here; getNext filters against setShow
									// when it moves the buffer.
									listNext.add(rgItem);
									backIndex++;
								}
								log.info(oldAppkey
										+ " loaded. next is " + follow);
							} else {
								// A refused prefetch only logs; listNext and follow stay
								// unchanged, so the next getNext asks for the same key again.
								String msg = jsonObject.getString("msg");
								log.warn("op false : " + msg);
							}
						} else {
							log.warn("request err");
						}
					} else {
						log.warn("request err . code ="
								+ resp.getStatusLine().getStatusCode());
					}
				} catch (Exception e) {
					// Errors are only logged, so listeners are not told a prefetch failed; items
					// parsed before the error stay in listNext.
					log.error("",e);
				}
				// Runs after every outcome, so a failed prefetch does not leave getNext blocked.
				synchronized (RongoManager.this) {
					gettingNext = false;
				}
			}
		}).start();
	}

	/**
	 * Replaces the feed with search results for s: both lists are emptied, the query is posted
	 * with the device cookie, and results go straight into listShow. SEARCH_SUCC, SEARCH_FAIL or
	 * SEARCH_ERR is broadcast with s as payload.
	 */
	public void search(final String s) {
		// A call made while a search is running broadcasts SEARCH_ERR and leaves both lists as
		// they are.
		if (searching) {
			log.info("already searching");
			BroadcastManager
					.getInstance()
					.getDataSubject()
					.notify(new Pair<Integer, String>(
							DataSubject.RONGO_HOME_MAIN_SEARCH_ERR, s));
		} else {
			// The lists are emptied on the calling thread before the request, so a failed search
			// leaves listShow empty.
			listShow.clear();
			listNext.clear();
			synchronized (this) {
				searching = true;
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
						httpParams.add(new BasicNameValuePair("s", s));
						httpParams.add(new BasicNameValuePair("client_info", "android"));
						HttpPost post = new HttpPost(
								"http://www.community.example/api/home/main/search");
						post.setEntity(new UrlEncodedFormEntity(
								httpParams, HTTP.UTF_8));
						// Cookie value is KEY_UUID, "=", then the device id from setUuid.
						post.setHeader("Cookie", KEY_UUID+"="+uuid);
						HttpClient client = BaseNetworkManager.getInstance()
								.createHttpClient(context);
						HttpResponse resp = client.execute(post);
						if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							JSONObject jsonObject;
							Header header = resp.getFirstHeader("Content-Encoding");
							if(header!=null && header.getValue().equalsIgnoreCase("gzip")){
								jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
							}else{
								jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
							}
							if (jsonObject != null) {
								if (jsonObject.getBoolean("op")) {
									JSONArray jsonItems = jsonObject
											.getJSONArray("res");
									JSONArray jsonResponses = jsonObject
											.getJSONArray("responses");
									Map<Long, RongoItemResponse> dictResponses = getResponses(jsonResponses);

									for (int i = 0; i < jsonItems
											.length(); i++) {
										RongoItem rgItem = new RongoItem();
										JSONObject jsonItem = jsonItems
												.getJSONObject(i);
										// appid is read from the top-level object again for each
										// item.
										rgItem.setAppid(jsonObject
												.getLong("appid"));
										// Search results carry no appkey, unlike feed items, which
										// carry the appkey of their page.
										rgItem.setAppkey(null);
										rgItem.setDetailUrl(jsonItem
												.getString("detail_url"));
										rgItem.setShareUrl(jsonItem
												.getString("share_url"));
										rgItem.setTitle(jsonItem
												.getString("title"));
										rgItem.setDesc(jsonItem
												.getString("desc"));
										rgItem.setPrice(jsonItem
												.getString("price"));
										rgItem.setUrlID(jsonItem
												.getLong("urlid"));
										rgItem.setSn(jsonItem
												.getInt("sn"));
										JSONArray jsonSi = jsonItem
												.getJSONArray("si");
										for (int j = 0; j < jsonSi
												.length(); j++) {
											rgItem.addSi(jsonSi
													.getInt(j));
										}
										JSONArray jsonItemImgs = jsonItem
												.getJSONObject(
														"item_imgs")
												.getJSONArray(
														"item_img");
										for (int j = 0; j < jsonItemImgs
												.length(); j++) {
											RongoItemImg rgItemImg = new RongoItemImg();
											JSONObject jsonItemImg = jsonItemImgs
													.getJSONObject(j);
											rgItemImg.setImgId(jsonItemImg
													.getLong("id"));
											rgItemImg
													.setPosition(jsonItemImg
															.getInt("position"));
											rgItemImg
													.setUrl(jsonItemImg
															.getString("url"));
											rgItem.addItemImage(rgItemImg);
										}

										if (dictResponses
												.containsKey(rgItem
														.getUrlID()))
											rgItem.setResponse(dictResponses
													.get(rgItem
															.getUrlID()));

										// Results are recorded in setShow as well, so a later
										// getNext skips buffered items with the same urlid.
										listShow.add(rgItem);
										setShow.add(jsonItem
												.getLong("urlid"));// 历史UrlID
									}
									// SEARCH_SUCC is sent only after every result has been parsed;
									// an error partway through leaves the earlier results in
									// listShow and sends SEARCH_ERR.
									BroadcastManager
											.getInstance()
											.getDataSubject()
											.notify(new Pair<Integer, String>(
													DataSubject.RONGO_HOME_MAIN_SEARCH_SUCC,
													s));
								} else {
									String msg = jsonObject
											.getString("msg");
									log.warn("op false : " + msg);
									BroadcastManager
											.getInstance()
											.getDataSubject()
											.notify(new Pair<Integer, String>(
													DataSubject.RONGO_HOME_MAIN_SEARCH_FAIL,
													s));
								}
							} else {
								log.warn("request err");
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, String>(
												DataSubject.RONGO_HOME_MAIN_SEARCH_ERR,
												s));
							}
						} else {
							log.warn("request err . code ="
									+ resp.getStatusLine().getStatusCode());
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, String>(
											DataSubject.RONGO_HOME_MAIN_SEARCH_ERR,
											s));
						}
					} catch (Exception e) {
						log.error("",e);
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, String>(
										DataSubject.RONGO_HOME_MAIN_SEARCH_ERR,
										s));
					}
					// Cleared after every outcome, so the next search can run.
					synchronized (RongoManager.this) {
						searching = false;
					}
				}
			}).start();
		}

	}

	/**
	 * Builds a map from urlid to parsed response. An entry that is not a JSON object is logged and
	 * skipped. When two entries share a urlid, the later one replaces the earlier one; for
	 * example, entries for urlid 3, then 8, then 3 leave two keys, with 3 mapped to the last
	 * entry.
	 */
	private Map<Long, RongoItemResponse> getResponses(JSONArray jsonResponses) {
		Map<Long, RongoItemResponse> dictResponses = new HashMap<Long, RongoItemResponse>();
		for (int i = 0; i < jsonResponses.length(); i++) {
			try {
				JSONObject jsonItem = jsonResponses.getJSONObject(i);
				RongoItemResponse rgItem = getResponse(jsonItem);
				dictResponses.put(rgItem.getUrlID(), rgItem);
			} catch (JSONException e) {
				log.error("",e);
			}
		}
		return dictResponses;
	}

	/**
	 * Parses one response object; a JSONException stops parsing but the partly filled object is
	 * still returned. For example, a response lacking "replies" comes back with its urlid and
	 * likes but no replies.
	 */
	private RongoItemResponse getResponse(JSONObject jsonItem) {
		RongoItemResponse rgItem = new RongoItemResponse();
		try {
			// urlid is read first, so a failure in likes or replies still leaves the object keyed
			// correctly in getResponses.
			rgItem.setUrlID(jsonItem.getLong("urlid"));
			JSONArray jsonLikes = jsonItem.getJSONArray("likes");
			for (int i = 0; i < jsonLikes.length(); i++) {
				// Item-level likes are read from "likes" as strings, while each reply's likes come
				// from the key "like".
				rgItem.addLike(jsonLikes.getString(i));
			}
			JSONArray jsonReplies = jsonItem.getJSONArray("replies");
			for (int i = 0; i < jsonReplies.length(); i++) {
				// Each reply needs rplid, text, uuid and a "like" array; a missing key stops
				// parsing, and replies already added are kept.
				RongoItemReply rgItemReply = new RongoItemReply();
				JSONObject jsonReply = jsonReplies.getJSONObject(i);
				rgItemReply.setRplID(jsonReply.getLong("rplid"));
				rgItemReply.setText(jsonReply.getString("text"));
				rgItemReply.setUuid(jsonReply.getString("uuid"));
				JSONArray jsonLike = jsonReply.getJSONArray("like");
				for (int j = 0; j < jsonLike.length(); j++) {
					rgItemReply.addLike(jsonLike.getString(j));
				}
				rgItem.addReply(rgItemReply);
			}
		} catch (JSONException e) {
			log.error("",e);
		}
		return rgItem;
	}

	/**
	 * Returns false at once, after broadcasting REPLY_POST_TIMEOUT, if any reply or like request
	 * is running; otherwise it returns true once the thread starts, and the result arrives as
	 * REPLY_POST_SUCC, FAIL or ERR with urlID as payload.
	 */
	public Boolean replyPost(final String appkey, final long urlID,
			final String text) {
		// Test and set under one lock; replyPost, replyDel, replyPraise, likePost and likeDel all
		// share responsing, so starting one blocks the other four until its thread ends.
		synchronized (this) {
			if (responsing) {
				BroadcastManager
						.getInstance()
						.getDataSubject()
						.notify(new Pair<Integer, Long>(
								DataSubject.RONGO_HOME_REPLY_POST_TIMEOUT, urlID));
				return false;
			} else {
				responsing = true;
			}
		}
		// start thread
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("appkey", appkey));
					// Numbers are sent as decimal strings; text + "" sends the text "null" when
					// text is null.
					postData.add(new BasicNameValuePair("urlid", urlID + ""));
					postData.add(new BasicNameValuePair("text", text + ""));
					HttpPost post = new HttpPost("http://www.community.example/api/home/reply/post");
					post.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
					// Identifies the device to the server with the same cookie search uses.
					post.setHeader("Cookie", KEY_UUID + "=" + uuid);
					HttpClient client = BaseNetworkManager.getInstance()
							.createHttpClient(context);
					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject;
						Header header = resp.getFirstHeader("Content-Encoding");
						if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
							jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
						} else {
							jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
						}
						if (jsonObject != null) {
							if (jsonObject.getBoolean("op")) {
								// On success the server returns the item's whole updated response,
								// which replaces the stored one instead of being merged into it.
								JSONObject jsonRes = jsonObject
										.getJSONObject("res");
								RongoItemResponse rgItemRes = getResponse(jsonRes);
								// Only the first listShow item with this urlid is updated; items
								// still waiting in listNext are not searched.
								for (RongoItem rgItem : getListShow()) {
									if (rgItem.getUrlID() == urlID) {
										rgItem.setResponse(rgItemRes);
										break;
									}
								}
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_REPLY_POST_SUCC,
												urlID));
							} else {
								String msg = jsonObject.getString("msg");
								log.warn("op false : " + msg);
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_REPLY_POST_FAIL,
												urlID));
							}
						} else {
							log.warn("request err");
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, Long>(
											DataSubject.RONGO_HOME_REPLY_POST_ERR,
											urlID));
						}
					} else {
						log.warn("request err . code ="
								+ resp.getStatusLine().getStatusCode());
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, Long>(
										DataSubject.RONGO_HOME_REPLY_POST_ERR,
										urlID));
					}
				} catch (Exception e) {
					log.error("",e);
					BroadcastManager
							.getInstance()
							.getDataSubject()
							.notify(new Pair<Integer, Long>(
									DataSubject.RONGO_HOME_REPLY_POST_ERR,
									urlID));
				}
				// Released after every outcome, so the next reply or like request can start.
				synchronized (RongoManager.this) {
					responsing = false;
				}
			}
		}).start();

		return true;
	}

	/**
	 * Deletes reply rplID under item urlID using the same guard and result pattern as replyPost;
	 * the outcome is broadcast as REPLY_DEL_SUCC, FAIL or ERR, and TIMEOUT when refused.
	 */
	public Boolean replyDel(final String appkey, final long urlID,
			final long rplID) {
		synchronized (this) {
			if (responsing) {
				BroadcastManager
						.getInstance()
						.getDataSubject()
						.notify(new Pair<Integer, Long>(
								DataSubject.RONGO_HOME_REPLY_DEL_TIMEOUT, urlID));
				return false;
			} else {
				responsing = true;
			}
		}
		// start thread
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("appkey", appkey));
					postData.add(new BasicNameValuePair("urlid", urlID + ""));
					// Both the item urlid and the reply's rplid are sent, as decimal strings.
					postData.add(new BasicNameValuePair("rplid", rplID + ""));
					HttpPost post = new HttpPost("http://www.community.example/api/home/reply/del");
					post.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
					post.setHeader("Cookie", KEY_UUID + "=" + uuid);
					HttpClient client = BaseNetworkManager.getInstance()
							.createHttpClient(context);
					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject;
						Header header = resp.getFirstHeader("Content-Encoding");
						if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
							jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
						} else {
							jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
						}
						if (jsonObject != null) {
							if (jsonObject.getBoolean("op")) {
								JSONObject jsonRes = jsonObject
										.getJSONObject("res");
								// The returned response, without the deleted reply, replaces the
								// item's stored response.
								RongoItemResponse rgItemRes = getResponse(jsonRes);
								for (RongoItem rgItem : getListShow()) {
									if (rgItem.getUrlID() == urlID) {
										rgItem.setResponse(rgItemRes);
										break;
									}
								}
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_REPLY_DEL_SUCC,
												urlID));
							} else {
								String msg = jsonObject.getString("msg");
								log.warn("op false : " + msg);
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_REPLY_DEL_FAIL,
												urlID));
							}
						} else {
							log.warn("request err");
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, Long>(
											DataSubject.RONGO_HOME_REPLY_DEL_ERR,
											urlID));
						}
					} else {
						log.warn("request err . code ="
								+ resp.getStatusLine().getStatusCode());
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, Long>(
										DataSubject.RONGO_HOME_REPLY_DEL_ERR,
										urlID));
					}
				} catch (Exception e) {
					log.error("",e);
					BroadcastManager
							.getInstance()
							.getDataSubject()
							.notify(new Pair<Integer, Long>(
									DataSubject.RONGO_HOME_REPLY_DEL_ERR,
									urlID));
				}
				// Cleared in every outcome so the shared guard is released.
				synchronized (RongoManager.this) {
					responsing = false;
				}
			}
		}).start();

		return true;
	}

	/**
	 * Praises reply rplID under item urlID; the fields sent and the updating of the item's
	 * response match replyDel, and results use the REPLY_PRAISE event codes.
	 */
	public Boolean replyPraise(final String appkey, final long urlID,
			final long rplID) {
		synchronized (this) {
			if (responsing) {
				BroadcastManager
						.getInstance()
						.getDataSubject()
						.notify(new Pair<Integer, Long>(
								DataSubject.RONGO_HOME_REPLY_PRAISE_TIMEOUT, urlID));
				return false;
			} else {
				responsing = true;
			}
		}
		// start thread
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("appkey", appkey));
					postData.add(new BasicNameValuePair("urlid", urlID + ""));
					postData.add(new BasicNameValuePair("rplid", rplID + ""));
					HttpPost post = new HttpPost(
							"http://www.community.example/api/home/reply/praise");
					post.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
					post.setHeader("Cookie", KEY_UUID + "=" + uuid);
					HttpClient client = BaseNetworkManager.getInstance()
							.createHttpClient(context);
					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject;
						Header header = resp.getFirstHeader("Content-Encoding");
						if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
							jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
						} else {
							jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
						}
						if (jsonObject != null) {
							if (jsonObject.getBoolean("op")) {
								JSONObject jsonRes = jsonObject
										.getJSONObject("res");
								// The server's updated response replaces the stored one, so new
								// praise counts come from the server rather than being changed
								// locally.
								RongoItemResponse rgItemRes = getResponse(jsonRes);
								for (RongoItem rgItem : getListShow()) {
									if (rgItem.getUrlID() == urlID) {
										rgItem.setResponse(rgItemRes);
										break;
									}
								}
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_REPLY_PRAISE_SUCC,
												urlID));
							} else {
								String msg = jsonObject.getString("msg");
								log.warn("op false : " + msg);
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_REPLY_PRAISE_FAIL,
												urlID));
							}
						} else {
							log.warn("request err");
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, Long>(
											DataSubject.RONGO_HOME_REPLY_PRAISE_ERR,
											urlID));
						}
					} else {
						log.warn("request err . code ="
								+ resp.getStatusLine().getStatusCode());
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, Long>(
										DataSubject.RONGO_HOME_REPLY_PRAISE_ERR,
										urlID));
					}
				} catch (Exception e) {
					log.error("",e);
					BroadcastManager
							.getInstance()
							.getDataSubject()
							.notify(new Pair<Integer, Long>(
									DataSubject.RONGO_HOME_REPLY_PRAISE_ERR,
									urlID));
				}
				// Cleared in every outcome so the shared guard is released.
				synchronized (RongoManager.this) {
					responsing = false;
				}
			}
		}).start();

		return true;
	}

	/**
	 * Likes item urlID; it sends only appkey and urlid, and on success replaces the item's
	 * response with the one returned. Results use the LIKE_POST event codes.
	 */
	public Boolean likePost(final String appkey, final long urlID) {
		synchronized (this) {
			if (responsing) {
				BroadcastManager
						.getInstance()
						.getDataSubject()
						.notify(new Pair<Integer, Long>(
								DataSubject.RONGO_HOME_LIKE_POST_TIMEOUT, urlID));
				return false;
			} else {
				responsing = true;
			}
		}
		// start thread
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("appkey", appkey));
					postData.add(new BasicNameValuePair("urlid", urlID + ""));
					HttpPost post = new HttpPost("http://www.community.example/api/home/main/like/post");
					post.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
					post.setHeader("Cookie", KEY_UUID + "=" + uuid);
					HttpClient client = BaseNetworkManager.getInstance()
							.createHttpClient(context);
					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject;
						Header header = resp.getFirstHeader("Content-Encoding");
						if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
							jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
						} else {
							jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
						}
						if (jsonObject != null) {
							if (jsonObject.getBoolean("op")) {
								JSONObject jsonRes = jsonObject
										.getJSONObject("res");
								// The new like list is taken from the server's reply instead of
								// being added locally.
								RongoItemResponse rgItemRes = getResponse(jsonRes);
								for (RongoItem rgItem : getListShow()) {
									if (rgItem.getUrlID() == urlID) {
										rgItem.setResponse(rgItemRes);
										break;
									}
								}
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_LIKE_POST_SUCC,
												urlID));
							} else {
								String msg = jsonObject.getString("msg");
								log.warn("op false : " + msg);
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_LIKE_POST_FAIL,
												urlID));
							}
						} else {
							log.warn("request err");
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, Long>(
											DataSubject.RONGO_HOME_LIKE_POST_ERR,
											urlID));
						}
					} else {
						log.warn("request err . code ="
								+ resp.getStatusLine().getStatusCode());
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, Long>(
										DataSubject.RONGO_HOME_LIKE_POST_ERR,
										urlID));
					}
				} catch (Exception e) {
					log.error("",e);
					BroadcastManager
							.getInstance()
							.getDataSubject()
							.notify(new Pair<Integer, Long>(
									DataSubject.RONGO_HOME_LIKE_POST_ERR,
									urlID));
				}
				// Cleared in every outcome so the shared guard is released.
				synchronized (RongoManager.this) {
					responsing = false;
				}
			}
		}).start();

		return true;
	}

	/**
	 * Removes the like on item urlID; it sends the same fields as likePost to its own endpoint,
	 * and results use the LIKE_DEL event codes.
	 */
	public Boolean likeDel(final String appkey, final long urlID) {
		synchronized (this) {
			if (responsing) {
				BroadcastManager
						.getInstance()
						.getDataSubject()
						.notify(new Pair<Integer, Long>(
								DataSubject.RONGO_HOME_LIKE_DEL_TIMEOUT, urlID));
				return false;
			} else {
				responsing = true;
			}
		}
		// start thread
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("appkey", appkey));
					postData.add(new BasicNameValuePair("urlid", urlID + ""));
					HttpPost post = new HttpPost("http://www.community.example/api/home/main/like/del");
					post.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
					post.setHeader("Cookie", KEY_UUID + "=" + uuid);
					HttpClient client = BaseNetworkManager.getInstance()
							.createHttpClient(context);
					HttpResponse resp = client.execute(post);
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject jsonObject;
						Header header = resp.getFirstHeader("Content-Encoding");
						if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
							jsonObject = BaseNetworkManager.getInstance().getJsonObjectByGzip(resp.getEntity().getContent());
						} else {
							jsonObject = BaseNetworkManager.getInstance().getJSONObject(resp.getEntity().getContent());
						}
						if (jsonObject != null) {
							if (jsonObject.getBoolean("op")) {
								JSONObject jsonRes = jsonObject
										.getJSONObject("res");
								// As with likePost, the stored response is replaced with the
								// server's updated one.
								RongoItemResponse rgItemRes = getResponse(jsonRes);
								for (RongoItem rgItem : getListShow()) {
									if (rgItem.getUrlID() == urlID) {
										rgItem.setResponse(rgItemRes);
										break;
									}
								}
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_LIKE_DEL_SUCC,
												urlID));
							} else {
								String msg = jsonObject.getString("msg");
								log.warn("op false : " + msg);
								BroadcastManager
										.getInstance()
										.getDataSubject()
										.notify(new Pair<Integer, Long>(
												DataSubject.RONGO_HOME_LIKE_DEL_FAIL,
												urlID));
							}
						} else {
							log.warn("request err");
							BroadcastManager
									.getInstance()
									.getDataSubject()
									.notify(new Pair<Integer, Long>(
											DataSubject.RONGO_HOME_LIKE_DEL_ERR,
											urlID));
						}
					} else {
						log.warn("request err . code ="
								+ resp.getStatusLine().getStatusCode());
						BroadcastManager
								.getInstance()
								.getDataSubject()
								.notify(new Pair<Integer, Long>(
										DataSubject.RONGO_HOME_LIKE_DEL_ERR,
										urlID));
					}
				} catch (Exception e) {
					log.error("",e);
					BroadcastManager
							.getInstance()
							.getDataSubject()
							.notify(new Pair<Integer, Long>(
									DataSubject.RONGO_HOME_LIKE_DEL_ERR,
									urlID));
				}
				// Cleared in every outcome so the shared guard is released.
				synchronized (RongoManager.this) {
					responsing = false;
				}
			}
		}).start();

		return true;
	}

}
