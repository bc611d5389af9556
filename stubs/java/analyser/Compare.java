// STAND-IN for the compare mode of the outside analyser program bin/metrics.exe: analyses the
// current and the old project, then fills the current database's symboldel with the old
// project's symbols that have no counterpart in the current one.
package analyser;

import java.sql.PreparedStatement;
import java.util.Hashtable;

class Compare {
	Analyser theCurrent, theOld;
	String theBase, theOldBase;

	Compare(Analyser current, String base, Analyser old, String oldBase) {
		theCurrent = current;
		theBase = base;
		theOld = old;
		theOldBase = oldBase;
	}

	/**
	 * Files are matched by their path below their project's base dir, other symbols by name and
	 * category under matched parents; symNewParID is the counterpart of the parent, 0 if none.
	 */
	void run(Analyser.Poller p) throws Exception {
		theCurrent.run(p, 0, 45);
		theOld.run(p, 45, 90);
		p.set("compare", 0, 90);
		Hashtable counterpart = new Hashtable();
		counterpart.put(theOld.theProject, theCurrent.theProject);
		theCurrent.theDb.createStatement().execute("delete from symboldel");
		PreparedStatement ps = theCurrent.theDb.prepareStatement("insert into symboldel values (?,?,?,?)");
		for(int i = 0; i < theOld.theSymbols.size(); i++) {
			Analyser.Sym s = (Analyser.Sym)theOld.theSymbols.elementAt(i);
			if(s == theOld.theProject) continue;
			Analyser.Sym parent = (Analyser.Sym)counterpart.get(s.parent), match = null;
			for(int j = 0; s.cat == Analyser.FILE && j < theCurrent.theSymbols.size(); j++) {
				Analyser.Sym f = (Analyser.Sym)theCurrent.theSymbols.elementAt(j);
				if(f.cat == Analyser.FILE && relative(f.name, theBase).equals(relative(s.name, theOldBase))) match = f;
			}
			if(s.cat != Analyser.FILE && parent != null) match = theCurrent.find(s.name, s.cat, parent);
			if(match != null) {
				counterpart.put(s, match);
				continue;
			}
			ps.setInt(1, s.id);
			ps.setString(2, s.name);
			ps.setInt(3, s.cat);
			ps.setInt(4, parent == null ? 0 : parent.id);
			ps.addBatch();
		}
		ps.executeBatch();
		p.set("compare", 100, 100);
	}

	static String relative(String path, String base) {
		String b = base.replace('\\', '/');
		if(!b.endsWith("/")) b += "/";
		String f = path.replace('\\', '/');
		return f.startsWith(b) ? f.substring(b.length()) : f;
	}
}
