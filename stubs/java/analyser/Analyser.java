// STAND-IN for the outside analyser program bin/metrics.exe, which cannot be had here. It reads
// the project's C, C++ or Java files listed in the project database's sourcefile table, finds
// classes, functions and methods by plain pattern matching and refills the tables symbol, metric,
// inheritance and xref. Standard input: database, base dir, first-time flag, END (a comparison
// gives the old project's three items before END, see Compare); then each "progress" line gets
// one reply line.
package analyser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Analyser {
	static final int PROJECT = 1, FILE = 4, CLASS = 5, METHOD = 6, FUNCTION = 7;
	static final Pattern CLASS_HEADER = Pattern.compile("(?s).*?\\b(class|struct|interface|enum)\\s+(\\w+)(.*)");
	static final Pattern CALL = Pattern.compile("([A-Za-z_~]\\w*(\\s*::\\s*~?\\w+)*)\\s*\\(");
	static final Pattern AFTER_PARAMETERS = Pattern.compile("(?s)(\\s|const|noexcept|override|final|throws[\\w.,\\s]*)*(:.*)?");
	static final Pattern DECISION = Pattern.compile("\\b(if|for|while|case|catch)\\b|&&|\\|\\||\\?");
	static final String KEYWORDS = " if for while switch catch return sizeof new delete synchronized do else try throw super this ";

	/** A symbol found in the sources; id is its symID once stored. */
	static class Sym {
		String name;
		int cat;
		Sym parent;
		String owner;
		int id, first;
		TreeMap metrics = new TreeMap();
		Vector bases = new Vector();
		Vector calls = new Vector();
		Sym(String n, int c, Sym p) { name = n; cat = c; parent = p; }
		void set(int mttID, double v) { metrics.put(Integer.valueOf(mttID), Double.valueOf(v)); }
	}

	/** Answers each "progress" line of standard input with the progress so far. */
	static class Poller extends Thread {
		BufferedReader in;
		PrintStream out = System.out;
		boolean staged;
		volatile int stage, overall;
		volatile String stageName = "start";
		Poller(BufferedReader i, boolean s) { in = i; staged = s; setDaemon(true); }
		void set(String name, int s, int o) { stageName = name; stage = s; overall = o; }
		public void run() {
			try {
				for(String l = in.readLine(); l != null; l = in.readLine()) {
					if(!l.trim().equals("progress")) continue;
					out.println(staged ? stage + "," + overall + "," + stageName : "" + overall);
					out.flush();
				}
			} catch (Exception e) { }
		}
	}

	Connection theDb;
	Vector theFiles = new Vector();
	Vector theSymbols = new Vector();
	/** name to the Vector of symbols of that name */
	Hashtable theNames = new Hashtable();
	Sym theProject;

	/** Reads the file list; empty names and missing files are skipped. */
	Analyser(Connection db, String name) throws Exception {
		theDb = db;
		ResultSet rs = db.createStatement().executeQuery("select srfName from sourcefile order by srfID");
		while(rs.next()) {
			String f = rs.getString(1);
			if(f != null && f.trim().length() > 0 && new File(f).isFile()) theFiles.addElement(new File(f));
		}
		theProject = add(new Sym(name, PROJECT, null));
	}

	Sym add(Sym s) {
		theSymbols.addElement(s);
		if(!theNames.containsKey(s.name)) theNames.put(s.name, new Vector());
		((Vector)theNames.get(s.name)).addElement(s);
		return s;
	}

	static boolean isJava(File f) {
		return f.getName().toLowerCase().endsWith(".java") || f.getName().toLowerCase().endsWith(".jav");
	}

	/** Staged progress when the files are C or C++. */
	boolean isStaged() {
		for(int i = 0; i < theFiles.size(); i++) if(!isJava((File)theFiles.elementAt(i))) return true;
		return false;
	}

	/** Analyses the files and refills the tables, moving overall progress from first to last. */
	void run(Poller p, int first, int last) throws Exception {
		double tloc = 0;
		for(int i = 0; i < theFiles.size(); i++) {
			p.set("parse", 100 * i / theFiles.size(), first + (last - first) * 8 * i / (10 * theFiles.size()));
			tloc += parse((File)theFiles.elementAt(i));
		}
		theProject.set(10, theFiles.size());
		theProject.set(11, tloc);
		p.set("store", 0, first + (last - first) * 8 / 10);
		link();
		store();
		p.set("store", 100, last);
	}

	/** Finds the file's symbols and metrics; returns its lines of code. */
	int parse(File f) throws Exception {
		boolean java = isJava(f);
		char t[] = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").toCharArray();
		int n = t.length, line = 0, lineOf[] = new int[n + 1];
		Vector code = new Vector(), comment = new Vector();
		boolean isCode = false, isComment = false, lineStart = true, directive = false, joined = false;
		// Blanks comments, literal contents and preprocessor lines (joined by a final backslash),
		// marking code and comment lines.
		for(int i = 0; i <= n; i++) {
			lineOf[i] = line;
			if(i == n || t[i] == '\n') {
				code.addElement(Boolean.valueOf(isCode));
				comment.addElement(Boolean.valueOf(isComment));
				isCode = isComment = false;
				lineStart = true;
				line++;
				directive = directive && joined;
				joined = false;
				continue;
			}
			char c = t[i], d = i + 1 < n ? t[i + 1] : ' ';
			if(c == '/' && d == '/') {
				isComment = true;
				for(; i < n && t[i] != '\n'; i++) { t[i] = ' '; lineOf[i] = line; }
				i--;
			} else if(c == '/' && d == '*') {
				isComment = true;
				t[i] = t[i + 1] = ' ';
				lineOf[i + 1] = line;
				for(i += 2; i < n && !(t[i] == '*' && i + 1 < n && t[i + 1] == '/'); i++) {
					lineOf[i] = line;
					if(t[i] == '\n') {
						code.addElement(Boolean.valueOf(isCode));
						comment.addElement(Boolean.TRUE);
						isCode = false;
						line++;
					} else t[i] = ' ';
				}
				if(i < n) { t[i] = ' '; lineOf[i] = line; }
				if(i + 1 < n) { t[i + 1] = ' '; lineOf[i + 1] = line; }
				i++;
			} else if(c == '"' || c == '\'') {
				isCode = true;
				for(i++; i < n && t[i] != c && t[i] != '\n'; i++) {
					lineOf[i] = line;
					if(t[i] == '\\' && i + 1 < n) { t[i] = ' '; i++; lineOf[i] = line; }
					if(t[i] == '\n') {
						code.addElement(Boolean.TRUE);
						comment.addElement(Boolean.valueOf(isComment));
						isComment = false;
						line++;
					} else t[i] = ' ';
				}
				if(i < n) lineOf[i] = line;
				if(i < n && t[i] == '\n') i--;
			} else if(c == '#' && lineStart && !java) {
				isCode = directive = true;
				t[i] = ' ';
			} else if(!Character.isWhitespace(c)) {
				isCode = true;
				joined = c == '\\';
				if(directive) t[i] = ' ';
				else lineStart = false;
			}
		}
		int loc = count(code, 0, code.size() - 1);
		Sym file = add(new Sym(f.getAbsolutePath(), FILE, theProject));
		file.set(20, loc);
		file.set(21, count(comment, 0, comment.size() - 1));

		// Scopes: [class or null, function or null, body start]
		Stack scopes = new Stack();
		Object top[] = { null, null, null };
		int headerStart = 0, paren = 0;
		for(int i = 0; i < n; i++) {
			char c = t[i];
			if(c == '(') paren++;
			else if(c == ')') paren--;
			else if(c == ';' && paren <= 0) { headerStart = i + 1; paren = 0; }
			else if(c == '{') {
				scopes.push(top);
				Object next[] = { top[0], top[1], Integer.valueOf(i) };
				if(top[1] == null) {
					String h = blank(new String(t, headerStart, i - headerStart), "@\\w+(\\s*\\([^)]*\\))?");
					for(String g = ""; !g.equals(h); ) { g = h; h = blank(h, "<[^<>{}]*>"); }
					Matcher m = CLASS_HEADER.matcher(h);
					Matcher call = CALL.matcher(h);
					if(m.matches() && (java || !h.matches("(?s).*\\benum\\b.*")) && !m.group(3).matches("(?s).*[()=;].*")) {
						Sym cls = add(new Sym(m.group(2), CLASS, file));
						String b[] = m.group(3).split("[^\\w.]+");
						for(int j = 0; j < b.length; j++)
							if(b[j].length() > 0 && !" extends implements public private protected virtual final ".contains(" " + b[j] + " "))
								cls.bases.addElement(b[j].substring(b[j].lastIndexOf('.') + 1));
						next[0] = cls;
					} else if(call.find() && !h.substring(0, call.start()).matches("(?s).*(=|\\bnew)\\s*")
						&& !KEYWORDS.contains(" " + call.group(1) + " ") && after(h, call.end())) {
						String name = call.group(1).replaceAll("\\s", "");
						Sym fn = add(new Sym(name.substring(name.lastIndexOf(':') + 1), FUNCTION, file));
						if(top[0] != null) { fn.cat = METHOD; fn.parent = (Sym)top[0]; }
						else if(name.indexOf("::") > 0) { fn.cat = METHOD; fn.owner = name.substring(0, name.lastIndexOf("::")); fn.owner = fn.owner.substring(fn.owner.lastIndexOf(':') + 1); }
						fn.first = lineOf[headerStart + call.start()];
						next[1] = fn;
					}
				}
				top = next;
				headerStart = i + 1;
				paren = 0;
			} else if(c == '}' && !scopes.isEmpty()) {
				if(top[1] != null && ((Object[])scopes.peek())[1] == null) {
					Sym fn = (Sym)top[1];
					int start = ((Integer)top[2]).intValue();
					String body = new String(t, start + 1, i - start - 1);
					int cc = 1;
					for(Matcher m = DECISION.matcher(body); m.find(); ) cc++;
					for(Matcher m = CALL.matcher(body); m.find(); ) {
						String name = m.group(1).replaceAll("\\s", "");
						if(!KEYWORDS.contains(" " + name + " ")) fn.calls.addElement(name.substring(name.lastIndexOf(':') + 1));
					}
					fn.set(fn.cat == METHOD ? 40 : 50, count(code, fn.first, lineOf[i]));
					fn.set(fn.cat == METHOD ? 41 : 51, cc);
				}
				top = (Object[])scopes.pop();
				headerStart = i + 1;
				paren = 0;
			}
		}
		return loc;
	}

	/** True when what follows a function's parameter list fits a definition. */
	static boolean after(String h, int open) {
		int depth = 1, i = open;
		for(; i < h.length() && depth > 0; i++) depth += h.charAt(i) == '(' ? 1 : h.charAt(i) == ')' ? -1 : 0;
		return depth == 0 && AFTER_PARAMETERS.matcher(h.substring(i)).matches();
	}

	/** Replaces each match by as many spaces, so that positions stay. */
	static String blank(String h, String regex) {
		StringBuffer b = new StringBuffer();
		for(Matcher m = Pattern.compile(regex).matcher(h); m.find(); ) m.appendReplacement(b, m.group().replaceAll("[^\\n]", " "));
		return b.toString() + h.substring(b.length());
	}

	static int count(Vector flags, int from, int to) {
		int c = 0;
		for(int i = from; i <= to && i < flags.size(); i++) if(((Boolean)flags.elementAt(i)).booleanValue()) c++;
		return c;
	}

	Sym find(String name, int cat, Sym parent) {
		Vector v = theNames.containsKey(name) ? (Vector)theNames.get(name) : new Vector();
		for(int i = 0; i < v.size(); i++) {
			Sym s = (Sym)v.elementAt(i);
			if(s.cat == cat && s.name.equals(name) && (parent == null || s.parent == parent)) return s;
		}
		return null;
	}

	/** Places out-of-line methods under their class and counts each class's methods. */
	void link() {
		for(int i = 0; i < theSymbols.size(); i++) {
			Sym s = (Sym)theSymbols.elementAt(i);
			if(s.owner == null) continue;
			Sym cls = find(s.owner, CLASS, null);
			if(cls == null) cls = add(new Sym(s.owner, CLASS, s.parent));
			s.parent = cls;
		}
		for(int i = 0; i < theSymbols.size(); i++)
			if(((Sym)theSymbols.elementAt(i)).cat == CLASS) ((Sym)theSymbols.elementAt(i)).set(30, 0);
		for(int i = 0; i < theSymbols.size(); i++) {
			Sym s = (Sym)theSymbols.elementAt(i);
			if(s.cat == METHOD) s.parent.set(30, ((Double)s.parent.metrics.get(Integer.valueOf(30))).doubleValue() + 1);
		}
	}

	/** Empties and refills symbol, metric, inheritance and xref. */
	void store() throws Exception {
		java.util.Collections.sort(theSymbols, new java.util.Comparator() {
			public int compare(Object a, Object b) { return ((Sym)a).cat - ((Sym)b).cat; }
		});
		theDb.setAutoCommit(false);
		Statement st = theDb.createStatement();
		String tables[] = { "symbol", "metric", "inheritance", "xref" };
		for(int i = 0; i < tables.length; i++) st.execute("truncate table " + tables[i]);
		PreparedStatement sym = theDb.prepareStatement("insert into symbol values (?,?,?,?)");
		PreparedStatement met = theDb.prepareStatement("insert into metric values (?,?,?)");
		for(int i = 0; i < theSymbols.size(); i++) {
			Sym s = (Sym)theSymbols.elementAt(i);
			s.id = i + 1;
			sym.setInt(1, s.id);
			sym.setString(2, s.name);
			sym.setInt(3, s.cat);
			sym.setInt(4, s.parent == null ? 0 : s.parent.id);
			sym.addBatch();
			for(java.util.Iterator it = s.metrics.keySet().iterator(); it.hasNext(); ) {
				Integer mtt = (Integer)it.next();
				met.setInt(1, s.id);
				met.setInt(2, mtt.intValue());
				met.setDouble(3, ((Double)s.metrics.get(mtt)).doubleValue());
				met.addBatch();
			}
		}
		sym.executeBatch();
		met.executeBatch();
		PreparedStatement inh = theDb.prepareStatement("insert into inheritance values (?,?)");
		PreparedStatement xrf = theDb.prepareStatement("insert into xref values (?,?)");
		for(int i = 0; i < theSymbols.size(); i++) {
			Sym s = (Sym)theSymbols.elementAt(i);
			for(int j = 0; j < s.bases.size(); j++) {
				Sym b = find((String)s.bases.elementAt(j), CLASS, null);
				if(b == null) continue;
				inh.setInt(1, s.id);
				inh.setInt(2, b.id);
				inh.addBatch();
			}
			Vector done = new Vector();
			for(int j = 0; j < s.calls.size(); j++) {
				String c = (String)s.calls.elementAt(j);
				Sym to = find(c, METHOD, s.parent);
				if(to == null) to = find(c, METHOD, null);
				if(to == null) to = find(c, FUNCTION, null);
				if(to == null || done.contains(to)) continue;
				done.addElement(to);
				xrf.setInt(1, s.id);
				xrf.setInt(2, to.id);
				xrf.addBatch();
			}
		}
		inh.executeBatch();
		xrf.executeBatch();
		theDb.commit();
		theDb.setAutoCommit(true);
	}

	static Connection connect(Properties p, String db) throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://" + p.getProperty("host", "localhost") + ":"
			+ p.getProperty("port", "3306") + "/" + db, p.getProperty("user"), p.getProperty("password"));
	}

	/** The project's name as the control database lists it, else the database name. */
	static String projectName(Connection c, String db) {
		try {
			PreparedStatement ps = c.prepareStatement("select prjName from metricscontrol.project where prjDbName=?");
			ps.setString(1, db);
			ResultSet rs = ps.executeQuery();
			if(rs.next()) return rs.getString(1);
		} catch (Exception e) { }
		return db;
	}

	public static void main(String args[]) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		Vector items = new Vector();
		for(String l = in.readLine(); l != null && !l.trim().equals("END"); l = in.readLine()) items.addElement(l.trim());
		Properties p = new Properties();
		FileInputStream settings = new FileInputStream("etc/database.properties");
		p.load(settings);
		settings.close();
		String db = (String)items.elementAt(0);
		Connection c = connect(p, db);
		Analyser current = new Analyser(c, projectName(c, db));
		Poller poller = new Poller(in, current.isStaged());
		poller.start();
		if(items.size() >= 6) {
			String old = (String)items.elementAt(3);
			Connection o = connect(p, old);
			new Compare(current, (String)items.elementAt(1), new Analyser(o, projectName(o, old)), (String)items.elementAt(4)).run(poller);
			o.close();
		} else current.run(poller, 0, 100);
		c.close();
		System.exit(0);
	}
}
