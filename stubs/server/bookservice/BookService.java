/*
 * Answers SOAP and asset requests on one HTTP context. handle() sends any /img/ path a flat 60×80
 * PNG whose colour comes from the path's hash. It sends any /asset/ path a zip holding one .ttf
 * file read from the catalogue's folder, and sends everything else to answer(), keyed by the last
 * path segment of the SOAPAction header. params() flattens the child elements of the first element
 * in the SOAP Body into a name-to-text map, so a repeated name keeps its last value. answer() runs
 * under the object's lock, which credit() and addChapter() also take. Any exception it throws
 * becomes a 500 soap:Fault carrying e.toString().
 */
package bookservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for the book service the app talks to (R.string.UserAPI, BookAPI, SCAPI: UserDataService.asmx,
 * BookDataService.asmx, SCDataService.asmx): a JDK HTTP server on 127.0.0.1 (port 18731 by default) that takes
 * SOAP 1.1 calls, routes them by SOAPAction, reads the parameters by name and answers from its own memory
 * (users, coins, bought books and chapters, comments, feedback, read time, draws) and the catalogue
 * stubs/server/catalogue.txt. Billing calls answer unpaid and never add coins; only credit() and the catalogue's
 * daily award do.
 * Also serves a plain PNG for any /img/ path, and /asset/NAME.zip packing the font stubs/server/NAME.ttf
 * (ycqh.ttf: a copy of the machine's DejaVu Sans Mono under the name the app asks for). Alone: java bookservice.BookService [port] [catalogue].
 */
public class BookService {
	private static final int PAGE = 4;

	static final class User {
		String id, email, nick, pwd, sex, lastLogin, luckDay = "", awardDay = "";
		int coins, bank, tickets;
		final Set<String> bought = new HashSet<String>();
	}

	private final Store store;
	private HttpServer http;
	private String base;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Map<String, String> deviceInfo = new HashMap<String, String>();
	private final Map<String, Long> updateChecks = new HashMap<String, Long>();
	private final Map<String, Long> noticeChecks = new HashMap<String, Long>();
	private final Map<String, Integer> noticesSent = new HashMap<String, Integer>();
	private final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final Map<String, Integer> readTimes = new HashMap<String, Integer>();
	private final List<String[]> feedbacks = new ArrayList<String[]>();
	private final List<String[]> luckHistory = new ArrayList<String[]>();
	private int draws, notices;
	private final Path assets;

	public BookService() throws IOException {
		this(Paths.get("stubs/server/catalogue.txt"));
	}

	public BookService(Path catalogue) throws IOException {
		store = new Store(catalogue);
		assets = catalogue.toAbsolutePath().getParent();
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + port;
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds coins: a test's own call (besides the catalogue's daily award, never billing). */
	public synchronized void credit(String userId, int coins) {
		users.get(userId).coins += coins;
	}

	/** Publishes a new chapter now (its book then counts as updated). Returns the chapter id. */
	public synchronized String addChapter(String bookId, String title, String text, int price) {
		return store.addChapter(book(bookId), title, text, price, System.currentTimeMillis()).id;
	}

	public static void main(String[] args) throws IOException {
		BookService s = args.length > 1 ? new BookService(Paths.get(args[1])) : new BookService();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 18731);
		System.out.println("book service on " + s.base);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		if (ex.getRequestURI().getPath().startsWith("/img/")) {
			out = png(ex.getRequestURI().getPath());
			ex.getResponseHeaders().set("Content-Type", "image/png");
		} else if (ex.getRequestURI().getPath().startsWith("/asset/")) {
			String name = ex.getRequestURI().getPath().substring(7).replace(".zip", ".ttf");
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(b)) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(Files.readAllBytes(assets.resolve(name)));
			}
			out = b.toByteArray();
			ex.getResponseHeaders().set("Content-Type", "application/zip");
		} else {
			String op = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			op = op.substring(op.lastIndexOf('/') + 1);
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
			try {
				Map<String, String> p = params(ex.getRequestBody());
				Tag r = new Tag(op + "Result");
				synchronized (this) {
					answer(op, p, r);
				}
				sb.append('<').append(op).append("Response xmlns=\"http://tempuri.org/\">");
				r.write(sb);
				sb.append("</").append(op).append("Response>");
			} catch (Exception e) {
				code = 500;
				new Tag("soap:Fault").add("faultcode", "soap:Server").add("faultstring", e.toString()).write(sb);
			}
			out = sb.append("</soap:Body></soap:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		}
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Map<String, String> params(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node body = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
		Map<String, String> p = new HashMap<String, String>();
		for (Node op = body.getFirstChild(); op != null; op = op.getNextSibling()) {
			if (op instanceof Element) {
				for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						p.put(n.getLocalName(), n.getTextContent());
					}
				}
				break;
			}
		}
		return p;
	}

	private void answer(String op, Map<String, String> p, Tag r) throws Exception {
		User u = users.get(p.get("userid"));
		String imei = String.valueOf(p.get("imei"));
		switch (op) {
		// UserDataService
		case "UserRegister": {
			String nick = p.get("nickname"), email = p.get("email");
			for (User o : users.values()) {
				if (o.nick.equals(nick)) {
					r.add("RegisterResult", "NickNameExist").add("RegMessage", "该昵称已被注册");
					return;
				}
				if (!email.isEmpty() && o.email.equalsIgnoreCase(email)) {
					r.add("RegisterResult", "EmailExist").add("RegMessage", "该邮箱已被注册");
					return;
				}
			}
			u = new User();
			u.id = String.valueOf(10001 + users.size());
			u.nick = nick;
			u.email = email;
			u.pwd = p.get("password");
			u.sex = p.get("sex");
			u.lastLogin = date(System.currentTimeMillis());
			users.put(u.id, u);
			devices.put(p.get("deviceid"), u.id);
			r.add("RegisterResult", "RegSuccess").add(user(u)).add("RegMessage", "注册成功");
			break;
		}
		case "UserLogin": {
			String account = p.get("email");
			u = null;
			for (User o : users.values()) {
				if ((o.nick.equals(account) || !o.email.isEmpty() && o.email.equalsIgnoreCase(account)) && o.pwd.equals(p.get("password"))) {
					u = o;
				}
			}
			if (u != null) {
				devices.put(imei, u.id);
			}
			login(r, u, "账号或密码错误");
			break;
		}
		case "UserAutoLogin": {
			// the catalogue's award rule: coins on a user's first auto-login of a day
			u = users.get(devices.get(imei));
			List<String[]> award = store.records("award");
			boolean awarded = u != null && !award.isEmpty() && !u.awardDay.equals(today());
			if (awarded) {
				u.awardDay = today();
				u.coins += num(award.get(0)[1]);
			}
			login(r, u, "该设备没有登录过的账户");
			if (awarded) {
				r.add(new Tag("UserAward").add("HasAwardCredit", true).add("AwardType", "乐读币").add("AwardNumber", award.get(0)[1])
						.add("AwardMessage", award.get(0)[2]));
			}
			break;
		}
		case "UserUpdate": {
			String nick = p.get("nickname"), email = p.get("email"), result = u == null ? "nouser" : "updatesuccess";
			for (User o : users.values()) {
				if (o != u && !nick.isEmpty() && o.nick.equals(nick)) {
					result = "NickNameExist";
				} else if (o != u && !email.isEmpty() && o.email.equalsIgnoreCase(email)) {
					result = "EmailExist";
				}
			}
			if (result.equals("updatesuccess")) {
				u.nick = nick.isEmpty() ? u.nick : nick;
				u.email = email.isEmpty() ? u.email : email;
				u.pwd = p.get("newpwd").isEmpty() ? u.pwd : p.get("newpwd");
				Tag info = new Tag("LoginUserInfo");
				info.kids.addAll(user(u).kids);
				r.add(info);
			}
			r.add("LoginResult", result).add("LoginMessage", result.equals("updatesuccess") ? "资料修改成功"
					: result.equals("nouser") ? "请先登录" : result.equals("EmailExist") ? "该邮箱已被注册" : "该昵称已被使用");
			break;
		}
		case "GetUserMoney":
			r.text = String.valueOf(u == null ? 0 : u.coins);
			break;
		case "UserGetSBBMoney":
			act(r, u != null, u == null ? "" : String.valueOf(u.bank), u == null ? "请先登录" : "");
			break;
		case "UserSBBIn":
		case "UserSBBOut": {
			int m = num(p.get("money"));
			boolean in = op.equals("UserSBBIn");
			if (u == null || m <= 0 || (in ? u.coins : u.bank) < m) {
				act(r, false, "", u == null ? "请先登录" : m <= 0 ? "请输入正确的数量" : in ? "乐读币余额不足" : "书币宝余额不足");
			} else {
				u.coins += in ? -m : m;
				u.bank += in ? m : -m;
				act(r, true, String.valueOf(u.bank), in ? "转入成功" : "转出成功");
			}
			break;
		}
		case "UserFeedBack": {
			boolean ok = !p.get("feedback").trim().isEmpty();
			if (ok) {
				feedbacks.add(new String[] { imei, p.get("qq"), p.get("mobile"), p.get("feedback") });
			}
			act(r, ok, "", ok ? "感谢您的反馈" : "反馈内容不能为空");
			break;
		}
		case "UpdateUserGeTuiID":
			deviceInfo.put(imei + ":getui", p.get("getuiid"));
			act(r, true, "", "");
			break;
		case "UserUpdateProInfo":
			deviceInfo.put(imei + ":info", p.get("info"));
			act(r, true, "", "");
			break;
		case "GetAppUpdateInfo":
			act(r, false, "", "当前已是最新版本");
			break;
		case "GetUserSettings":
			for (String[] s : store.records("setting")) {
				r.add(new Tag("OnLineSetting").add("Key", s[1]).opt("Value", s[2]));
			}
			break;
		case "GetUserSplashInfo": {
			String[] s = store.records("splash").get(0);
			r.add("HasSplash", true).add("SplashImg", url(s[1])).add("MustShow", s[2]).add("BeginTime", date(store.loaded - Store.DAY))
					.add("EndTime", date(store.loaded + num(s[3]) * Store.DAY)).add(recom("SplashRecom", s[4], s[5], s[6]));
			break;
		}
		case "GetUserDownloadPicInfo":
			for (String[] s : store.records("pic")) {
				r.add(new Tag("DownloadPicInfo").add("PicUrl", url(s[1])).add("PicFold", s[2]).add("MustDown", s[3]));
			}
			break;
		case "GetUserDefaultPayInfo2": {
			String[] s = store.records("pay").get(0);
			r.add("PayType", s[1]).add("PayMoney", s[2]).add("SMSPayType", s[3]).add("SMSPayMoney", s[4]).add("SMSCMCCPayType", s[5])
					.add("SMSCMCCPayMoney", s[6]);
			break;
		}
		case "GetUserPayGiftInfo": {
			// the offer follows how many recharge orders the device's user has placed
			User d = users.get(devices.get(imei));
			int n = 0;
			for (String[] o : orders.values()) {
				n += d != null && o[0].equals(d.id) ? 1 : 0;
			}
			List<String[]> gifts = store.records("gift");
			String[] g = gifts.get(0);
			for (String[] x : gifts) {
				g = n >= num(x[1]) ? x : g;
			}
			r.add("GiftType", g[2]).opt("GiftMessage", g[6]).add("DirectPayType", store.records("pay").get(0)[1]).add("PayMoney", g[3])
					.add("NeedTwoSubmitToPay", "true".equals(g[7])).add("OtherDirectPay", "true".equals(g[8]))
					.add("OtherDirectPanel", "true".equals(g[9])).add("SpecialPayType", g[4]);
			if (!g[5].isEmpty()) {
				Tag l = new Tag("ChangDuSelectBooks");
				for (String id : g[5].split(",")) {
					l.add(book("BookInfo", book(id)));
				}
				r.add("ChangDuSelectBookObjectID", gifts.indexOf(g) + 1).add(l);
			}
			break;
		}
		case "UserGetChangDuSelectBook": {
			// granted only with changdu, which billing never opens
			int i = num(p.get("cdid")) - 1;
			List<String[]> gifts = store.records("gift");
			boolean in = i >= 0 && i < gifts.size() && Arrays.asList(gifts.get(i)[5].split(",")).contains(p.get("bookid"));
			act(r, false, "", in ? "开通畅读后即可领取《" + book(p.get("bookid")).title + "》" : "该书不在可选范围内");
			break;
		}
		// billing: orders are kept unpaid, coins never change here
		case "UserPayPayTypePara":
			if (u != null) {
				orders.put(p.get("tradeno"), new String[] { u.id, p.get("paymoney"), p.get("paytype"), p.get("specialpaytype") });
			}
			act(r, u != null, u == null ? "" : p.get("tradeno"), u == null ? "请先登录" : "订单已提交，等待支付");
			break;
		case "UserSMSPay":
		case "GetUserSMSPayInfo": {
			String[] s = { "", "", "", "" };
			for (String[] c : store.records("sms")) {
				if (c[1].equals(p.get("operater"))) {
					s = c;
				}
			}
			String no = p.containsKey("tradeno") ? p.get("tradeno") : (u == null ? "0" : u.id) + System.currentTimeMillis();
			r.add("OrderNO", no).add("SendNO", s[2]).add("SendContent", s[3] + no);
			break;
		}
		case "UserPayUpdateWithPrePayOn":
			r.add("IsSuccess", false).add("RechargeMessage", orders.containsKey(p.get("tradeno"))
					? "订单（" + orders.get(p.get("tradeno"))[1] + "元）尚未支付，乐读币未到账" : "订单不存在")
					.add("MoneyUnit", "乐读币").add("RechargeMoney", 0).add("TotalMoney", u == null ? 0 : u.coins);
			break;
		case "GetTianyiPay3":
			r.add("AppID", "-").add("OrderNO", "-").add("PayOrder", "-").add("SendNO", "-");
			break;
		case "GetTradeInfo3":
			for (String n : new String[] { "AppID", "CPID", "MyID", "OrderNO", "PayCode", "ProductID", "SendNO", "ServiceID", "Key" }) {
				r.add(n, "-");
			}
			r.add("Message", "暂不支持该支付方式");
			break;
		// BookDataService
		case "GetBookShelfInitBook":
			for (String id : store.records("shelf").get(0)[1].split(",")) {
				r.add(book("BookInfo", book(id)));
			}
			break;
		case "GetBookShelfTopRecomList":
			for (String[] s : store.records("recom")) {
				r.add(recom("BookShelfTopRecom", s[1], s[2], s[3]));
			}
			break;
		case "getHotSearch":
			for (String w : Arrays.copyOfRange(store.records("hot").get(0), 1, 12)) {
				if (!w.isEmpty()) {
					r.add("KeyWord", w);
				}
			}
			break;
		case "getBookChapterTitleList":
		case "getBookBuyChapterTitleList": {
			Store.Book b = book(p.get("bookid"));
			for (Store.Chapter c : b.chapters) {
				if (op.equals("getBookChapterTitleList") || c.price > 0 && owns(u, b, c)) {
					r.add(chapter(b, c, u, false));
				}
			}
			break;
		}
		case "getBookChapterInfo": {
			Store.Book b = book(p.get("bookid"));
			Store.Chapter ch = b.chapters.get(0);
			for (Store.Chapter c : b.chapters) {
				ch = c.id.equals(p.get("chapterid")) ? c : ch;
			}
			r.kids.addAll(chapter(b, ch, u, true).kids);
			break;
		}
		case "getBookChapterUpdateInfo":
			r.text = updated(updateChecks, imei);
			break;
		case "getUserNotification": {
			// book updates first; otherwise the catalogue's next notice this device has not had
			String ids = updated(noticeChecks, imei);
			List<String[]> ns = store.records("notice");
			int sent = noticesSent.containsKey(imei) ? noticesSent.get(imei) : 0;
			if (!ids.isEmpty()) {
				StringBuilder names = new StringBuilder();
				for (String id : ids.split(",")) {
					names.append("《").append(book(id).title).append("》");
				}
				r.add("NotificationType", "bookupdate").add("NotificationNO", ++notices).add("NotificationTitle", "书籍更新")
						.add("NotificationContent", names + "有新章节了").add("NotificationPara", ids);
			} else if (sent < ns.size()) {
				String[] n = ns.get(sent);
				noticesSent.put(imei, sent + 1);
				r.add("NotificationType", n[1]).add("NotificationNO", ++notices).add("NotificationTitle", n[3]).add("NotificationContent", n[4])
						.add("NotificationPara", n[2]);
			} else {
				r.add("NotificationType", "none");
			}
			break;
		}
		case "GetBookDownloadInfo": {
			Store.Book b = book(p.get("bookid"));
			int left = left(u, b), coins = u == null ? 0 : u.coins, tickets = u == null ? 0 : u.tickets;
			r.add("BuyType", left == 0 ? "todown" : tickets > 0 || coins >= (left + 1) / 2 ? "toselectbuytype" : b.downPay)
					.add("DownTicket", tickets).add("UserMoney", coins).add("DownMoney", left).add("BookMoney", full(b)).add(book("DownBookInfo", b));
			break;
		}
		case "GetUserBuyBookDownload": {
			Store.Book b = book(p.get("bookid"));
			int cost = (left(u, b) + 1) / 2;
			boolean ticket = "1".equals(p.get("buytype"));
			if (u == null) {
				act(r, false, "", "请先登录");
			} else if (ticket ? u.tickets <= 0 : u.coins < cost) {
				act(r, false, ticket ? "" : "topay", ticket ? "您没有可用的下载包" : "乐读币余额不足，请先充值");
			} else {
				u.tickets -= ticket ? 1 : 0;
				u.coins -= ticket ? 0 : cost;
				u.bought.add(b.id);
				act(r, true, "todown", "订阅成功，开始下载");
			}
			break;
		}
		case "getUserBookBuyPriceInfo": {
			Store.Book b = book(p.get("bookid"));
			boolean need = b.priceType == 2 && b.price > 0 && (u == null || !u.bought.contains(b.id));
			int coins = u == null ? 0 : u.coins;
			r.add("IsToPay", need && coins < b.price).add("NeedBuy", need).add("BookMoney", b.priceType == 2 ? b.price : 0).add("UserMoney", coins)
					.add("BuyMessage", need ? "订阅全本" : b.priceType != 2 ? "本书按章节订阅，无需订阅全本" : b.price == 0 ? "本书免费" : "您已订阅本书");
			break;
		}
		case "userBuyBook": {
			Store.Book b = book(p.get("bookid"));
			if (u == null || b.priceType != 2 || b.price == 0 || u.bought.contains(b.id)) {
				act(r, false, "", u == null ? "请先登录" : u.bought.contains(b.id) ? "您已订阅本书" : "本书无需订阅全本");
			} else {
				buy(r, u, b.id, b.price);
			}
			break;
		}
		case "userBuyChapter": {
			Store.Book b = book(p.get("bookid"));
			Store.Chapter ch = null;
			for (Store.Chapter c : b.chapters) {
				ch = c.id.equals(p.get("chapterid")) ? c : ch;
			}
			if (u == null || b.priceType != 1 || owns(u, b, ch)) {
				act(r, false, "", u == null ? "请先登录" : b.priceType != 1 ? "本书需要订阅全本" : "您已拥有本章");
			} else {
				buy(r, u, ch.id, ch.price);
			}
			break;
		}
		case "UserReportReadTime": {
			// a local TXT book's id is its file path
			String key = (u == null ? imei : u.id) + ":" + p.get("bookid");
			readTimes.put(key, (readTimes.containsKey(key) ? readTimes.get(key) : 0) + num(p.get("seconds")));
			act(r, true, String.valueOf(readTimes.get(key)), "");
			break;
		}
		case "UserBookComment": {
			Store.Book b = book(p.get("bookid"));
			String text = p.get("content").trim();
			if (u == null || text.isEmpty()) {
				act(r, false, "", u == null ? "请先登录" : "评论内容不能为空");
			} else {
				comments(b.id).add(0, new String[] { u.nick, text, date(System.currentTimeMillis()), p.get("commentto") });
				act(r, true, "", "评论成功");
			}
			break;
		}
		case "GetUserLuckInfo": {
			Set<String> people = new HashSet<String>();
			Tag h = new Tag("LuckHistory");
			for (String[] x : luckHistory) {
				people.add(x[0]);
			}
			for (String[] x : Store.page(luckHistory, 1, 10)) {
				h.add(new Tag("LuckHistoryInfo").add("NickName", x[0]).add("LuckResult", x[1]));
			}
			r.add("UserCount", people.size()).add("UserLuckTicket", tickets(u)).add(h);
			break;
		}
		case "UserLuck": {
			if (tickets(u) == 0) {
				r.add("UserLuckTicket", 0).add("ResultType", u == null ? "nologin" : "noticket")
						.add("ResultMessage", u == null ? "请先登录" : "今天的抽奖机会已经用完了，明天再来吧").add("LuckItemIndex", 0)
						.add("LuckItemName", "无").add("LuckItemIntro", "无");
				break;
			}
			List<String[]> items = store.records("luck");
			int i = draws++ % items.size();
			String[] it = items.get(i);
			u.luckDay = today();
			r.add("UserLuckTicket", 0).add("ResultType", it[3].isEmpty() ? "none" : "book")
					.add("ResultMessage", it[3].isEmpty() ? "很遗憾，这次没有抽中" : "恭喜您抽中了" + it[1]).add("LuckItemIndex", i)
					.add("LuckItemName", it[1]).add("LuckItemIntro", it[2]);
			if (!it[3].isEmpty()) {
				u.bought.add(it[3]);
				r.add(book("LuckBookInfo", book(it[3])));
			}
			luckHistory.add(0, new String[] { u.nick, it[1] });
			break;
		}
		// SCDataService
		case "GetIndexData": {
			Map<String, String> para = para(p.get("oppara"));
			if ("bookpage".equals(p.get("op"))) {
				bookPage(r, book(para.get("bookid")));
			} else {
				commonPage(r, para, u);
			}
			break;
		}
		case "GetBookList": {
			Map<String, String> para = para(p.get("oppara"));
			for (Store.Book b : Store.page(store.list(para), num(para.get("pageindex")), PAGE)) {
				r.add(book("BookInfo", b));
			}
			break;
		}
		case "GetLinkList": {
			Map<String, String> para = para(p.get("oppara"));
			if ("comment".equals(para.get("listtype"))) {
				for (String[] c : Store.page(comments(book(para.get("bookid")).id), num(para.get("pageindex")), 5)) {
					r.add(comment(c));
				}
			}
			break;
		}
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	private void login(Tag r, User u, String failure) {
		if (u == null) {
			r.add("LoginResult", "loginfail").add("LoginMessage", failure);
		} else {
			u.lastLogin = date(System.currentTimeMillis());
			r.add("LoginResult", "loginsuccess").add(user(u)).add("LoginMessage", "登录成功");
		}
	}

	private static Tag user(User u) {
		return new Tag("UserInfo").add("UserID", u.id).add("Email", u.email).add("NickName", u.nick).add("Sex", u.sex).add("IsVIP", false)
				.add("LastLoginTime", u.lastLogin).add("UserMoney", u.coins).add("MoneyUnit", "乐读币").add("UserPass", u.pwd)
				.add("IsOnlyIMEIInfo", false).add("LastPayType", 0).add("HasBaoYue", false);
	}

	private static Tag act(Tag r, boolean ok, String result, String msg) {
		return r.add("IsSuccess", ok).opt("Result", result).opt("ErrorMsg", msg);
	}

	private static void buy(Tag r, User u, String item, int price) {
		if (u.coins < price) {
			act(r, false, "topay", "乐读币余额不足，请先充值");
		} else {
			u.coins -= price;
			u.bought.add(item);
			act(r, true, String.valueOf(u.coins), "订阅成功");
		}
	}

	private Store.Book book(String id) {
		Store.Book b = store.books.get(id);
		if (b == null) {
			throw new IllegalArgumentException("no book " + id);
		}
		return b;
	}

	private static boolean owns(User u, Store.Book b, Store.Chapter c) {
		return c.price == 0 || u != null && (u.bought.contains(b.id) || u.bought.contains(c.id));
	}

	/** Price of the whole book, and of what the user does not own yet. */
	private static int full(Store.Book b) {
		return left(null, b);
	}

	private static int left(User u, Store.Book b) {
		int sum = 0;
		for (Store.Chapter c : b.chapters) {
			sum += owns(u, b, c) ? 0 : c.price;
		}
		return b.priceType == 2 ? (sum == 0 ? 0 : b.price) : sum;
	}

	private static int tickets(User u) {
		return u == null || u.luckDay.equals(today()) ? 0 : 1;
	}

	private List<String[]> comments(String bookId) {
		if (!comments.containsKey(bookId)) {
			comments.put(bookId, new ArrayList<String[]>());
		}
		return comments.get(bookId);
	}

	/** Ids of the books with a chapter newer than this device's last check (first check: the last day). */
	private String updated(Map<String, Long> checks, String device) {
		long since = checks.containsKey(device) ? checks.get(device) : store.loaded - Store.DAY;
		checks.put(device, System.currentTimeMillis());
		StringBuilder ids = new StringBuilder();
		for (Store.Book b : store.books.values()) {
			if (b.updated() > since) {
				ids.append(ids.length() == 0 ? "" : ",").append(b.id);
			}
		}
		return ids.toString();
	}

	private void commonPage(Tag r, Map<String, String> para, User u) {
		Store.Page pg = store.pages.get(para.get("listtype"));
		if (pg == null) {
			r.add("Title", "页面不存在");
			return;
		}
		r.opt("Title", pg.f[2].isEmpty() ? para.get("classname") : pg.f[2]);
		if (!pg.f[3].isEmpty()) {
			r.add("CanPullUpLoad", true).add("LoadMoreType", pg.f[3]);
		}
		Tag books = new Tag("Books"), links = new Tag("Links");
		for (String[] s : pg.sections) {
			Tag t = section(s, pg.links.get(s), para);
			if (s[1].equals("comment")) {
				comments(t, book(para.get("bookid")), 5);
			} else if (s[1].equals("usercentertopinfo")) {
				t.add("TagName", u == null ? "未登录" : u.nick).add("TagIntro", u == null ? "登录后查看账户信息" : "上次登录：" + u.lastLogin)
						.add(new Tag("TagLinks").add(link("乐读币", "", "" + (u == null ? 0 : u.coins), "", "", ""))
								.add(link("书币宝", "", "" + (u == null ? 0 : u.bank), "", "", ""))
								.add(link("已购", "", "" + (u == null ? 0 : u.bought.size()), "", "", "")));
			}
			(t.name.equals("BookListItem") ? books : links).add(t);
		}
		if (!books.kids.isEmpty()) {
			r.add(books);
		}
		if (!links.kids.isEmpty()) {
			r.add(links);
		}
	}

	private Tag section(String[] s, List<String[]> links, Map<String, String> para) {
		boolean isBooks = !s[7].isEmpty();
		Tag t = new Tag(isBooks ? "BookListItem" : "LinkListItem").opt("TagName", s[3]).opt("TagImage", url(s[4]))
				.add("DisplayModule", s[1]).add("DisplayOrder", s[2]).opt("TagIntro", s[5]).opt("TagPlusData", url(s[6]));
		if (isBooks) {
			Tag tb = new Tag("TagBooks");
			if (s[7].equals("@")) {
				for (Store.Book b : Store.page(store.list(para), 1, PAGE)) {
					tb.add(book("BookInfo", b));
				}
			} else {
				for (String id : s[7].split(",")) {
					tb.add(book("BookInfo", book(id)));
				}
			}
			t.add(tb);
		} else if (!links.isEmpty()) {
			Tag tl = new Tag("TagLinks");
			for (String[] l : links) {
				tl.add(link(l[1], l[2], l[3], l[4], l[5], l[6]));
			}
			t.add(tl);
		}
		if (!s[8].isEmpty()) {
			t.add(recom("MoreOP", s[8]));
		}
		if (!s[9].isEmpty()) {
			t.add(recom("FootOP", s[9]));
		}
		return t;
	}

	private void comments(Tag t, Store.Book b, int n) {
		Tag tl = new Tag("TagLinks");
		for (String[] c : Store.page(comments(b.id), 1, n)) {
			tl.add(comment(c));
		}
		t.add("TagName", "书评（" + comments(b.id).size() + "）").add("TagPlusData", "bookid=" + b.id + "&bookname=" + b.title).add(tl);
	}

	private Tag comment(String[] c) {
		return link(c[0], "/img/avatar.png", (c[3].isEmpty() ? "" : "回复" + c[3] + "：") + c[1], "time=" + c[2], "", "");
	}

	private void bookPage(Tag r, Store.Book b) throws Exception {
		Store.Chapter last = b.chapters.get(b.chapters.size() - 1);
		int n = comments(b.id).size(), vip = 0;
		for (Store.Chapter c : b.chapters) {
			vip = Math.max(vip, c.price);
		}
		r.add("Title", b.title).add("PagePlusData", "booktype=" + b.type + "&bookid=" + b.id + "&bookname=" + URLEncoder.encode(b.title, "UTF-8")
				+ "&bookimg=" + URLEncoder.encode(img(b), "UTF-8"));
		Tag facts = new Tag("TagLinks").add(link("作者：" + b.writer, "", "", "", "", "")).add(link("分类：" + b.cls, "", "", "", "", ""))
				.add(link("状态：" + b.end, "", "", "", "", "")).add(link("点击：" + b.views, "", "", "", "", ""))
				.add(link(vip == 0 ? "价格：免费" : b.priceType == 2 ? "价格：全本" + b.price + "乐读币" : "价格：VIP章节" + vip + "乐读币/章", "", "", "", "", ""));
		Tag comment = new Tag("LinkListItem").add("DisplayModule", "comment").add("DisplayOrder", 4);
		comments(comment, b, 3);
		Tag links = new Tag("Links")
				.add(new Tag("LinkListItem").add("TagName", b.title).add("TagImage", img(b)).add("DisplayModule", "bookinfo").add("DisplayOrder", 1)
						.add("TagPlusData", "booktype=" + b.type).opt("TagIntro", b.tags).add(facts))
				.add(new Tag("LinkListItem").add("TagName", "共" + b.chapters.size() + "章").add("TagIntro", "最新：" + last.title + "　" + date(last.time))
						.add("DisplayModule", "chapterupdateinfo").add("DisplayOrder", 2).add(recom("MoreOP", "目录", "openscchapterlist", "bookid=" + b.id)))
				.add(new Tag("LinkListItem").add("TagName", "内容简介").add("TagIntro", b.intro).add("DisplayModule", "titleandtext").add("DisplayOrder", 3))
				.add(comment);
		if (n > 3) {
			links.add(new Tag("LinkListItem").add("TagIntro", "查看全部" + n + "条书评").add("DisplayModule", "hengfu3").add("DisplayOrder", 5)
					.add(recom("MoreOP", "查看", "commonpage", "listtype=comment&bookid=" + b.id)));
		}
		Tag same = new Tag("TagBooks");
		for (int pass = 0; pass < 2 && same.kids.isEmpty(); pass++) {
			for (Store.Book o : store.books.values()) {
				if (o != b && (pass == 1 ? same.kids.size() < 3 : o.cls.equals(b.cls) || o.writer.equals(b.writer))) {
					same.add(book("BookInfo", o));
				}
			}
		}
		r.add(links).add(new Tag("Books").add(new Tag("BookListItem").add("TagName", "同类推荐").add("DisplayModule", "imagebook")
				.add("DisplayOrder", 6).add(same)));
	}

	private Tag book(String name, Store.Book b) {
		return new Tag(name).add("BookID", b.id).add("BookTitle", b.title).add("BookImg", img(b)).add("BookWriter", b.writer)
				.add("BookIntro", b.intro).add("ClassName", b.cls).add("EndStatus", b.end).add("TotalView", b.views).add("BookType", b.type);
	}

	private static Tag chapter(Store.Book b, Store.Chapter c, User u, boolean content) {
		return new Tag("Chapter").add("BookID", b.id).add("ChapterID", c.id).add("ChapterTitle", c.title)
				.opt("ChapterContent", content && owns(u, b, c) ? c.text : "").add("ChapterSort", c.sort).add("PriceType", b.priceType)
				.add("BookPrice", b.priceType == 2 ? b.price : c.price).add("IsVip", c.price > 0).add("HasBuy", c.price > 0 && owns(u, b, c));
	}

	private Tag link(String title, String image, String intro, String plus, String op, String para) {
		Tag t = new Tag("LinkInfo").opt("LinkImage", url(image)).opt("LinkTitle", title).opt("LinkIntro", intro).opt("LinkPlusData", url(plus));
		return op.isEmpty() ? t : t.add(recom("LinkOP", title, op, para));
	}

	/** A BookShelfTopRecom from "text>op>para". */
	private static Tag recom(String name, String spec) {
		String[] s = Arrays.copyOf(spec.split(">", -1), 3);
		return recom(name, s[0], s[1], s[2] == null ? "" : s[2]);
	}

	private static Tag recom(String name, String text, String op, String para) {
		return new Tag(name).opt("RecomText", text).opt("RecomOp", op).opt("OpPara", para).add("OpenDirect", false);
	}

	private String img(Store.Book b) {
		return base + "/img/book" + b.id + ".png";
	}

	private String url(String s) {
		return s.startsWith("/img/") ? base + s : s.replace("=/img/", "=" + base + "/img/");
	}

	private static Map<String, String> para(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : String.valueOf(s).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return m;
	}

	private static int num(String s) {
		return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	private static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static String today() {
		return date(System.currentTimeMillis()).substring(0, 10);
	}

	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[60 * 80];
		Arrays.fill(px, path.hashCode() & 0x7f7f7f | 0x606060);
		img.setRGB(0, 0, 60, 80, px, 0, 60);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
