/*
 * Stores and loads guided-tour data for a scenic area in three SQLite tables: one tour row per
 * scenery_id, its numbered map sections, and its points. Each write method first selects by key,
 * then runs an UPDATE if a row came back or an INSERT if none did. Each method gets its own
 * database handle from the shared DatabaseOpeation helper and closes it before returning normally.
 * URL and picture columns are GZip-compressed on write through the shared GZipUtil and
 * decompressed on read. getTutorialsByScenery_id builds a full Tutorials from the tour row plus
 * the results of getSectionsByScenery_id and getScenersByScenery_id, then calls init on it.
 */
package com.cyvetor.ego.db.tutorials;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetor.ego.db.DatabaseOpeation;
import com.cyvetor.ego.modle.tutorials.Tutorials;
import com.cyvetor.ego.modle.tutorials.TutorialsScenics;
import com.cyvetor.ego.modle.tutorials.TutorialsSection;
import com.cyvetor.ego.util.GZipUtil;

import java.util.ArrayList;
import java.util.List;

public class TutorialsBiz {
    /**
     * Source of every database handle here; methods open a handle from it per call and close that
     * handle themselves, so no connection stays open between calls.
     */
    DatabaseOpeation db = null;
    /**
     * Kept only to hand to a loaded Tutorials before its init call.
     */
    Context context;
    /**
     * One compressor shared by all reads and writes, so stored URL columns stay compatible between
     * the insert and get methods.
     */
    GZipUtil gz;

    /**
     * Only builds the helpers; no database is opened until a method runs.
     */
    public TutorialsBiz(Context context) {
        this.context = context;
        db = new DatabaseOpeation(context);
        gz = new GZipUtil();
    }

    /**
     * 导览信息
     */
    public void insertOrUpdateTutorials(Tutorials tutorials) {
        SQLiteDatabase database = db.getWritableDatabase();
        String sql = "select scenery_id from tutorials where scenery_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{tutorials.getScenery_id()});
        String temp = "";
        // Concatenates every matching scenery_id, so temp is non-empty exactly when some matching
        // row has a non-null, non-empty id; e.g. one row "12" gives temp "12" and takes the update
        // branch.
        while (cursor.moveToNext()) {
            temp += cursor.getString(cursor.getColumnIndex("scenery_id"));
        }
        cursor.close();
        if (temp != null && !"".equals(temp)) {
            // A null or empty URL is stored as a plain "" without compression, otherwise as the
            // gzipped text; the reader relies on this and skips decompression for "".
            sql = "update tutorials set explain_id=?,explain_name=?,with=?,height=? ,tutorials_url=? where scenery_id=? ";
            database.execSQL(sql, new Object[]{tutorials.getExplain_id(),
                    tutorials.getExplain_name(),
                    tutorials.getWith(),
                    tutorials.getHight(),
                    (tutorials.getTutorials_url() == null || "".equals(tutorials.getTutorials_url())) ? "" : gz.gZip(tutorials.getTutorials_url()),
                    tutorials.getScenery_id()
            });
        } else {
            sql = "insert into tutorials(scenery_id, explain_id,explain_name,with,height,tutorials_url) values(?,?,?,?,?,?)";
            database.execSQL(sql, new Object[]{tutorials.getScenery_id(),
                    tutorials.getExplain_id(),
                    tutorials.getExplain_name(),
                    tutorials.getWith(),
                    tutorials.getHight(),
                    (tutorials.getTutorials_url() == null || "".equals(tutorials.getTutorials_url())) ? "" : gz.gZip(tutorials.getTutorials_url())
            });
        }
        database.close();
    }

    /**
     * 根据景区id获取导览信息
     */
    public Tutorials getTutorialsByScenery_id(String scenery_id) {
        // Filled from the query below; it only counts as found if scenery_id ends up set.
        Tutorials t = new Tutorials();
        String sql = "select * from tutorials where scenery_id=?";
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{scenery_id});
        // If several rows matched, the last one wins; with none, t keeps a null scenery_id.
        while (cursor.moveToNext()) {
            t.setScenery_id(cursor.getString(cursor.getColumnIndex("scenery_id")));
            t.setExplain_id(cursor.getString(cursor.getColumnIndex("explain_id")));
            t.setExplain_name(cursor.getString(cursor.getColumnIndex("explain_name")));
            t.setWith(cursor.getInt(cursor.getColumnIndex("with")));
            t.setHight(cursor.getInt(cursor.getColumnIndex("height")));
            String tUrl = cursor.getString(cursor.getColumnIndex("tutorials_url"));
            // Null or "" stays unset, matching the uncompressed "" written for a missing URL.
            if (tUrl != null && !"".equals(tUrl)) {
                t.setTutorials_url(gz.unGZip(tUrl));
            }
        }
        cursor.close();
        database.close();
        // With no tour row the method returns null, not an empty object, so callers must
        // null-check. Sections and points are loaded after this handle is closed because each
        // helper opens and closes its own.
        if (t.getScenery_id() != null && !"".equals(t.getScenery_id())) {
            List<TutorialsSection> sectiions = getSectionsByScenery_id(t.getScenery_id());
            t.setSections(sectiions);
            List<TutorialsScenics> scenics = getScenersByScenery_id(t.getScenery_id());
            t.setScenics(scenics);
            // The context is set and sections and points are attached before init, so init sees
            // the complete object.
            t.setContext(context);
            t.init();
        } else {
            t = null;
        }
        return t;
    }

    /**
     * 导览地图
     */
    public void insertOrUpdateTutorialsSection(TutorialsSection tutorialsSection) {
        SQLiteDatabase database = null;
        // A section is identified by the pair of scenery_id and indexes; the int index is bound as
        // a string through + "".
        String sql = "select map_id from tutorials_section where scenery_id=? and indexes=?";
        Cursor cursor = null;
        try {
            String temp = "";
            database = db.getWritableDatabase();
            cursor = database.rawQuery(sql, new String[]{tutorialsSection.getScenery_id(), tutorialsSection.getIndexes() + ""});
            while (cursor.moveToNext()) {
                temp += cursor.getString(cursor.getColumnIndex("map_id"));
            }
            cursor.close();
            if (temp != null && !"".equals(temp)) {
                // indexes is set to the same value used in the where clause, so the key does not
                // change. Unlike tutorials_url, a null or empty picture URL is stored as gZip("")
                // here, and remote_pic_url is compressed with no null or empty check.
                sql = "update tutorials_section set map_id=?,map_name=? , pic_url=?,loc_pic_url=?,with=?,height=? ,indexes=?,remote_pic_url=? where scenery_id=? and indexes=? ";
                database.execSQL(sql, new Object[]{tutorialsSection.getMap_id(),
                        tutorialsSection.getMap_name(),
                        (tutorialsSection.getPic_url() == null || "".equals(tutorialsSection.getPic_url())) ? gz.gZip("") : gz.gZip(tutorialsSection.getPic_url()),
                        (tutorialsSection.getLoc_pic_url() == null || "".equals(tutorialsSection.getLoc_pic_url())) ? gz.gZip("") : gz.gZip(tutorialsSection.getLoc_pic_url()),
                        tutorialsSection.getWith(),
                        tutorialsSection.getHight(),
                        tutorialsSection.getIndexes(),
                        gz.gZip(tutorialsSection.getRemote_pic_url()),
                        tutorialsSection.getScenery_id(),
                        tutorialsSection.getIndexes()});
            } else {
                sql = "insert into tutorials_section(scenery_id,map_id ,map_name,pic_url,loc_pic_url,with,height,indexes,remote_pic_url) values(?,?,?,?,?,?,?,?,?)";
                database.execSQL(sql, new Object[]{tutorialsSection.getScenery_id(),
                        tutorialsSection.getMap_id(),
                        tutorialsSection.getMap_name(),
                        (tutorialsSection.getPic_url() == null || "".equals(tutorialsSection.getPic_url())) ? gz.gZip("") : gz.gZip(tutorialsSection.getPic_url())
                        , (tutorialsSection.getLoc_pic_url() == null || "".equals(tutorialsSection.getLoc_pic_url())) ? gz.gZip("") : gz.gZip(tutorialsSection.getLoc_pic_url())
                        , tutorialsSection.getWith(),
                        tutorialsSection.getHight(),
                        tutorialsSection.getIndexes(),
                        gz.gZip(tutorialsSection.getRemote_pic_url())
                });
            }
        } catch (Exception e) {
            // Any failure in the query or write is printed and swallowed; the caller gets no
            // signal that nothing was saved.
            e.printStackTrace();
        } finally {
            // Runs even when the query or execSQL throws, so the cursor and database are released
            // on the error path as well; on success the cursor was already closed inside the try
            // block.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

    }

    /**
     * 获取分区导览地图数据
     */
    public List<TutorialsSection> getSectionsByScenery_id(String scenery_id) {
        List<TutorialsSection> sections = new ArrayList<TutorialsSection>();
        SQLiteDatabase database = db.getWritableDatabase();
        // Ascending indexes makes the returned list follow section order, e.g. indexes 2, 0, 1 in
        // the table come back as 0, 1, 2.
        String sql = "select * from tutorials_section where scenery_id=? order by indexes asc";
        Cursor cursor = database.rawQuery(sql, new String[]{scenery_id});
        while (cursor.moveToNext()) {
            TutorialsSection s = new TutorialsSection();
            s.setScenery_id(cursor.getString(cursor.getColumnIndex("scenery_id")));
            s.setMap_id(cursor.getString(cursor.getColumnIndex("map_id")));
            s.setMap_name(cursor.getString(cursor.getColumnIndex("map_name")));
            String picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
            // Only a non-null, non-empty stored value is decompressed; otherwise pic_url stays
            // unset on the section.
            if (picUrl != null && !"".equals(picUrl)) {
                s.setPic_url(gz.unGZip(picUrl));
            }
            String locUrl = cursor.getString(cursor.getColumnIndex("loc_pic_url"));
            if (locUrl != null && !"".equals(locUrl)) {
                s.setLoc_pic_url(gz.unGZip(locUrl));
            }
            s.setWith(cursor.getInt(cursor.getColumnIndex("with")));
            s.setHight(cursor.getInt(cursor.getColumnIndex("height")));
            s.setIndexes(cursor.getInt(cursor.getColumnIndex("indexes")));
            // remote_pic_url is passed to unGZip with no empty check, unlike the two picture
            // columns above.
            s.setRemote_pic_url(gz.unGZip(cursor.getString(cursor.getColumnIndex("remote_pic_url"))));
            sections.add(s);
        }
        cursor.close();
        database.close();
        return sections;
    }

    /**
     * 导览景点
     */
    public void insertOrUpdateTutorialsScenics(TutorialsScenics tutorialsScenics) {
        SQLiteDatabase database = db.getWritableDatabase();
        // Points are keyed by explain_id alone, not by scenery_id, so an update can move an
        // existing point to a different scenic area.
        String sql = "select explain_id from tutorials_scenery where explain_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{tutorialsScenics.getExplain_id()});
        String temp = "";
        try {
            while (cursor.moveToNext()) {
                temp += cursor.getString(cursor.getColumnIndex("explain_id"));
            }
        } finally {
            // The finally block releases the cursor even if reading a row throws; the database is
            // closed separately in each branch below.
            cursor.close();
        }

        if (temp != null && !"".equals(temp)) {
            try {
                // A point at exactly (0,0) is stored as (-10000,-10000); e.g. x=0,y=0 becomes
                // -10000,-10000, while x=0,y=5 is stored unchanged as 0,5.
                sql = "update tutorials_scenery set explain_name=?,scenery_id=? ,height=?,with=?, x=? ,y=? where explain_id=? ";
                database.execSQL(sql, new Object[]{tutorialsScenics.getExplain_name(),
                        tutorialsScenics.getScenery_id()
                        , tutorialsScenics.getHight()
                        , tutorialsScenics.getWith()
                        , (tutorialsScenics.getX() == 0 && tutorialsScenics.getY() == 0) ? -10000 : tutorialsScenics.getX()
                        , (tutorialsScenics.getX() == 0 && tutorialsScenics.getY() == 0) ? -10000 : tutorialsScenics.getY()
                        , tutorialsScenics.getExplain_id()
                });
            } finally {
                database.close();
            }

        } else {
            try {
                sql = "insert into tutorials_scenery(explain_id,explain_name,scenery_id,height,with,x,y) values(?,?,?,?,?,?,?)";
                database.execSQL(sql, new Object[]{tutorialsScenics.getExplain_id(),
                        tutorialsScenics.getExplain_name(),
                        tutorialsScenics.getScenery_id(),
                        tutorialsScenics.getHight(),
                        tutorialsScenics.getWith()
                        , (tutorialsScenics.getX() == 0 && tutorialsScenics.getY() == 0) ? -10000 : tutorialsScenics.getX()
                        , (tutorialsScenics.getX() == 0 && tutorialsScenics.getY() == 0) ? -10000 : tutorialsScenics.getY()
                });
            } finally {
                database.close();

            }
        }

    }

    /**
     * 获取导览中的景点信息
     */
    public List<TutorialsScenics> getScenersByScenery_id(String scenery_id) {
        List<TutorialsScenics> sections = new ArrayList<TutorialsScenics>();
        SQLiteDatabase database = db.getWritableDatabase();
        // No ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        String sql = "select * from tutorials_scenery where scenery_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{scenery_id});
        while (cursor.moveToNext()) {
            TutorialsScenics s = new TutorialsScenics();
            s.setScenery_id(cursor.getString(cursor.getColumnIndex("scenery_id")));
            s.setExplain_id(cursor.getString(cursor.getColumnIndex("explain_id")));
            s.setExplain_name(cursor.getString(cursor.getColumnIndex("explain_name")));
            s.setWith(cursor.getInt(cursor.getColumnIndex("with")));
            s.setHight(cursor.getInt(cursor.getColumnIndex("height")));
            // Coordinates are read back as stored, so a point saved at (0,0) reads as
            // (-10000,-10000), not zero.
            s.setX(cursor.getInt(cursor.getColumnIndex("x")));
            s.setY(cursor.getInt(cursor.getColumnIndex("y")));
            sections.add(s);
        }
        cursor.close();
        database.close();
        return sections;
    }

    /**
     * Upserts only the state column of a tour row. If no row exists it inserts one holding just
     * scenery_id and state, leaving the other columns at their table defaults; a later
     * insertOrUpdateTutorials call then finds the row and takes its update path.
     */
    public void updateTutFinish(String scenery_id, String state) {
        SQLiteDatabase database = db.getWritableDatabase();
        String sql = "select scenery_id from tutorials where scenery_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{scenery_id});
        String temp = "";
        while (cursor.moveToNext()) {
            temp += cursor.getString(cursor.getColumnIndex("scenery_id"));
        }
        cursor.close();
        if (temp != null && !"".equals(temp)) {
            sql = "update tutorials set state=? where scenery_id=? ";
            database.execSQL(sql, new Object[]{state, scenery_id});
        } else {
            sql = "insert into tutorials(scenery_id,state) values(?,?)";
            database.execSQL(sql, new Object[]{scenery_id, state});
        }
        database.close();
    }

    public String getTutState(String scenery_id) {
        // Returns "" when no row matches and the last row's value when several match; a row whose
        // state column is NULL yields null.
        SQLiteDatabase database = db.getReadableDatabase();
        String state = "";
        String sql = "select state from tutorials where scenery_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{scenery_id});
        while (cursor.moveToNext()) {
            state = cursor.getString(cursor.getColumnIndex("state"));
        }
        cursor.close();
        database.close();
        return state;
    }
}
