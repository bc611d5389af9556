-- Tables of one project database, run by OurSQL.createDB when they are missing.
create table if not exists symbol (symID int auto_increment primary key, symName varchar(255), catID int, symParentID int, index(symParentID), index(catID));
create table if not exists symboldel (symID int, symName varchar(255), catID int, symNewParID int, index(symNewParID));
create table if not exists metrictype (mttID int primary key, mttCode varchar(16), mttName varchar(64), catID int, mttLower double, mttUpper double);
create table if not exists metric (symID int, mttID int, metValue double, index(symID), index(mttID));
create table if not exists inheritance (inhChildID int, inhParentID int);
create table if not exists xref (xrfFromID int, xrfToID int);
insert ignore into metrictype values
 (10, 'NFIL', 'Files in project', 1, 1, 500),
 (11, 'TLOC', 'Lines of code in project', 1, 1, 100000),
 (20, 'LOC', 'Lines of code', 4, 1, 1000),
 (21, 'CLOC', 'Comment lines', 4, 0, 500),
 (30, 'NOM', 'Methods in class', 5, 0, 20),
 (40, 'MLOC', 'Lines in method', 6, 1, 50),
 (41, 'MCC', 'Cyclomatic complexity', 6, 1, 10),
 (50, 'FLOC', 'Lines in function', 7, 1, 50),
 (51, 'FCC', 'Cyclomatic complexity', 7, 1, 10);
