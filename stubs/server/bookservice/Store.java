package bookservice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the book service replacement (see BookService): the catalogue it serves, read from a plain
 * text file (stubs/server/catalogue.txt, format described at its top): books with chapters, store
 * pages with their sections, and a few settings.
 */
final class Store {
	static final long DAY = 86400000L;

	static final class Book {
		String id, title, writer, cls, end, tags, intro, downPay = "topay";
		int type, views, priceType, price;
		final List<Chapter> chapters = new ArrayList<Chapter>();

		long updated() {
			return chapters.isEmpty() ? 0 : chapters.get(chapters.size() - 1).time;
		}

		boolean finished() {
			return "完本".equals(end);
		}
	}

	static final class Chapter {
		String id, title, text;
		int sort, price;
		long time;
	}

	static final class Page {
		String[] f;
		final List<String[]> sections = new ArrayList<String[]>();
		final Map<String[], List<String[]>> links = new LinkedHashMap<String[], List<String[]>>();
	}

	final long loaded = System.currentTimeMillis();
	final Map<String, Book> books = new LinkedHashMap<String, Book>();
	final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	/** Other records by kind (shelf, recom, hot, setting, splash, pic, pay, sms, luck). */
	final Map<String, List<String[]>> records = new LinkedHashMap<String, List<String[]>>();

	Store(Path file) throws IOException {
		Book book = null;
		Page page = null;
		String[] sec = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = java.util.Arrays.copyOf(line.split("\\|", -1), 12);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i] == null ? "" : f[i].trim();
			}
			switch (f[0]) {
			case "book":
				book = new Book();
				book.id = f[1];
				book.type = Integer.parseInt(f[2]);
				book.title = f[3];
				book.writer = f[4];
				book.cls = f[5];
				book.end = f[6];
				book.views = Integer.parseInt(f[7]);
				book.priceType = Integer.parseInt(f[8]);
				book.price = Integer.parseInt(f[9]);
				book.tags = f[10];
				book.intro = f[11];
				books.put(book.id, book);
				break;
			case "ch":
				addChapter(book, f[1], f[4], Integer.parseInt(f[2]), loaded - Integer.parseInt(f[3]) * DAY);
				break;
			case "downpay":
				books.get(f[1]).downPay = f[2];
				break;
			case "page":
				page = new Page();
				page.f = f;
				pages.put(f[1], page);
				break;
			case "sec":
				sec = f;
				page.sections.add(sec);
				page.links.put(sec, new ArrayList<String[]>());
				break;
			case "link":
				page.links.get(sec).add(f);
				break;
			default:
				if (!records.containsKey(f[0])) {
					records.put(f[0], new ArrayList<String[]>());
				}
				records.get(f[0]).add(f);
			}
		}
	}

	Chapter addChapter(Book book, String title, String text, int price, long time) {
		Chapter c = new Chapter();
		c.sort = book.chapters.size() + 1;
		c.id = String.valueOf(Integer.parseInt(book.id) * 1000 + c.sort);
		c.title = title;
		c.text = text;
		c.price = price;
		c.time = time;
		book.chapters.add(c);
		return c;
	}

	List<String[]> records(String kind) {
		List<String[]> r = records.get(kind);
		return r == null ? new ArrayList<String[]>() : r;
	}

	/** The book list a listtype (and classname, tabtype) names, in its order. */
	List<Book> list(Map<String, String> p) {
		String lt = p.containsKey("listtype") ? p.get("listtype") : "";
		String tab = p.containsKey("tabtype") ? p.get("tabtype") : "";
		List<Book> l = new ArrayList<Book>();
		for (Book b : books.values()) {
			if ((!lt.equals("endbook") || b.finished()) && (!lt.equals("class") || b.cls.equals(p.get("classname")))
					&& (!tab.equals("end") || b.finished())) {
				l.add(b);
			}
		}
		if (lt.equals("rankindex") || tab.equals("hot")) {
			Collections.sort(l, new Comparator<Book>() {
				public int compare(Book a, Book b) {
					return b.views - a.views;
				}
			});
		} else if (lt.equals("new") || tab.equals("new")) {
			Collections.sort(l, new Comparator<Book>() {
				public int compare(Book a, Book b) {
					return Long.compare(b.updated(), a.updated());
				}
			});
		}
		return l;
	}

	static <T> List<T> page(List<T> l, int index, int size) {
		int from = Math.max(index - 1, 0) * size;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(from + size, l.size())));
	}
}
