// STAND-IN: the IDE host program's project manager. Only what the browsers use: the queries of
// the open project's database, which the host sets when it opens a project.
package com.cymeren.apps.ide;

import database.DBManager;

public class ProjectManagerWindow {

	public static DBManager dbm;
}
