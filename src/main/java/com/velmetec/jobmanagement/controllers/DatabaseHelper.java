/*
 * Keeps one greenDAO session over a single SQLite database and offers save, load, update and
 * delete calls for the signed-in user with its organizations, for pending posts and for pending
 * images. getInstance opens the database lazily and builds the shared static session;
 * closeDatabase closes the database and helper and drops the instance, so the next getInstance
 * opens them again. Most methods call daoSession.clear() after their work, which empties the
 * session's identity cache so later loads build fresh entities from the rows rather than reusing
 * cached objects.
 */
package com.velmetec.jobmanagement.controllers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velmetec.jobmanagement.database_gen.DaoMaster;
import com.velmetec.jobmanagement.database_gen.DaoSession;
import com.velmetec.jobmanagement.database_gen.Organizations;
import com.velmetec.jobmanagement.database_gen.PendingImage;
import com.velmetec.jobmanagement.database_gen.PendingImageDao;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.database_gen.UserLogin;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    private SQLiteDatabase db;
    private static DaoSession daoSession;
    private DaoMaster.DevOpenHelper helper;

    private static DatabaseHelper sDatabaseHelper;

    private DatabaseHelper(Context context) {

        // greenDAO's DevOpenHelper drops and recreates every table when the schema version rises,
        // so stored rows do not survive a schema upgrade.
        helper = new DaoMaster.DevOpenHelper(context, "gafpresentation-db", null);

        db = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);

        daoSession = daoMaster.newSession();

    }

    /**
     * Only the first call's context is used; later calls return the existing instance until
     * closeDatabase resets it to null.
     */
    public static DatabaseHelper getInstance(Context context) {

        if (sDatabaseHelper == null) {
            sDatabaseHelper = new DatabaseHelper(context);
        }

        return sDatabaseHelper;
    }

    /**
     * Each resource is checked before closing, so calling this twice, or after a partial open,
     * does nothing extra.
     */
    public void closeDatabase() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
        if (sDatabaseHelper != null) {
            sDatabaseHelper = null;
        }
    }

    //================================================ User ==============================

    public void insertUser(UserLogin user) {
        // Deleting every row first keeps at most one stored user, so getUser always finds the one
        // saved last.
        daoSession.getUserLoginDao().deleteAll();
        daoSession.getUserLoginDao().insert(user);
        // The user's organizations are kept beside it, so a reloaded user still has them.
        daoSession.getOrganizationsDao().deleteAll();
        // Uses the id the user holds after the insert, so each organization row points at the user
        // row just written.
        for (Organizations organization : user.getOrganizations()) {
            organization.setUserLoginId(user.getId());
        }
        daoSession.getOrganizationsDao().insertOrReplaceInTx(user.getOrganizations());
        daoSession.clear();
    }

    /**
     * Returns null on an empty table; with several rows it takes the last one loadAll returns.
     */
    public UserLogin getUser() {
        UserLogin user = null;
        List<UserLogin> userList = daoSession.getUserLoginDao().loadAll();
        if (userList != null && userList.size() > 0) {
            user = userList.get(userList.size() - 1);
        }
        return user;
    }

    public void deleteAllUser() {
        daoSession.getUserLoginDao().deleteAll();
        daoSession.getOrganizationsDao().deleteAll();
        daoSession.clear();
    }

    //============================================ Post ============================

    public void insertPendingPost(PendingPost pendingPost) {
        // insertOrReplace writes a new row or overwrites the row with the same key, so saving the
        // same post twice leaves one row.
        daoSession.getPendingPostDao().insertOrReplaceInTx(pendingPost);
        Log.e("save post", "successful");
        daoSession.clear();
    }

    //============================================ Image ===========================

    public void insertPendingImage(PendingImage pendingImage) {
        daoSession.getPendingImageDao().insertOrReplace(pendingImage);
        Log.e("save image", "successful");
        daoSession.clear();
    }

    public void insertPendingImageList(ArrayList<PendingImage> imageList) {
        daoSession.getPendingImageDao().insertOrReplaceInTx(imageList);
        daoSession.clear();
    }

    public ArrayList<PendingPost> getAllPendingPost() {
        ArrayList<PendingPost> list = (ArrayList) daoSession.getPendingPostDao().loadAll();

        daoSession.clear();
        return list;
    }

    /**
     * Reloads the post from its postID, so the caller gets the stored state; a null argument
     * returns null without touching the database.
     */
    public PendingPost getCurrentPostDB(PendingPost pendingPost) {
        PendingPost readPost = null;
        if (pendingPost != null) {
            readPost = daoSession.getPendingPostDao().load(pendingPost.getPostID());
            daoSession.clear();
        }

        return readPost;
    }

    public ArrayList<PendingImage> getListPendingImages(PendingPost currentPendingPost) {
        ArrayList<PendingImage> listPendingImages = new ArrayList<>();
        // Copies the post's related images into a new list, so callers can add or remove items
        // without changing the entity's own list.
        listPendingImages.addAll(currentPendingPost.getPendingImageList());
        Log.e("images list", listPendingImages.size() + "");

        return listPendingImages;
    }

    public ArrayList<PendingImage> getAllImages() {
        ArrayList<PendingImage> images = new ArrayList<>();
        if (daoSession != null && daoSession.getPendingImageDao().loadAll() != null) {
            images.addAll(daoSession.getPendingImageDao().loadAll());
            daoSession.getPendingImageDao().loadAll();

            daoSession.clear();
        }
        return images;
    }

    public void deletePendingPost(PendingPost pendingPost) {
        if (pendingPost != null) {
            daoSession.getPendingPostDao().delete(pendingPost);

            daoSession.clear();
        }
    }

    /**
     * No clear() follows here, so this may hand back an entity still held in the session cache.
     */
    public PendingPost getPendingPostById(Long postID) {
        return daoSession.getPendingPostDao().load(postID);
    }

    public void deletePendingImages(Long postID) {
        // Bulk-deletes every image row whose PostID matches in one statement; the clear() after it
        // drops any cached copies of those rows.
        daoSession.getPendingImageDao().queryBuilder().where(PendingImageDao.Properties.PostID.eq(postID)).buildDelete().executeDeleteWithoutDetachingEntities();

        daoSession.clear();
    }

    public void deletePendingImage(PendingImage pendingImage) {
        if (pendingImage != null) {
            Log.e("delete image", "start");
            daoSession.getPendingImageDao().delete(pendingImage);
            Log.e("delete image", "end");
            daoSession.clear();
        }
    }

    /**
     * update matches on the entity's key, so the post must already have a stored row.
     */
    public void updatePendingPost(PendingPost pendingPost) {

        daoSession.getPendingPostDao().update(pendingPost);

        daoSession.clear();

    }

    public void updatePendingImage(PendingImage pendingImage) {

        daoSession.getPendingImageDao().update(pendingImage);

        daoSession.clear();
    }
}
