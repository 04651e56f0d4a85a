package bookservice;

import java.util.ArrayList;
import java.util.List;

/** Part of the book service replacement (see BookService): a tiny XML element tree its SOAP replies are written from. */
final class Tag {
	final String name;
	String text;
	final List<Tag> kids = new ArrayList<Tag>();

	Tag(String name) {
		this.name = name;
	}

	Tag add(String name, Object value) {
		Tag n = new Tag(name);
		n.text = value == null ? "" : String.valueOf(value);
		kids.add(n);
		return this;
	}

	/** Adds the element only when the value is not empty: an empty element reads as "anyType{}" in the app. */
	Tag opt(String name, String value) {
		return value == null || value.isEmpty() ? this : add(name, value);
	}

	Tag add(Tag n) {
		kids.add(n);
		return this;
	}

	void write(StringBuilder sb) {
		sb.append('<').append(name).append('>');
		if (text != null) {
			sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		for (Tag k : kids) {
			k.write(sb);
		}
		sb.append("</").append(name).append('>');
	}
}
