// STAND-IN: part of the IDE host program's database layer. A symbol as the host hands it on:
// its name and its database id.
package database;

public class DBReference {

	public String text;

	public String identifier;

	public DBReference(String text, String identifier) {
		this.text = text;
		this.identifier = identifier;
	}

	public String toString() {
		return text;
	}
}
