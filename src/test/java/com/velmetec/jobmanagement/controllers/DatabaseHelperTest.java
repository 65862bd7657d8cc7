/*
 * Checks that DatabaseHelper round-trips what it stores, always through the shared getInstance
 * helper. The stored data is a user with organizations and password, and a pending post with its
 * images. Each test closes the database afterwards. The user test also closes it between writing
 * and reading.
 */
package com.velmetec.jobmanagement.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.velmetec.jobmanagement.database_gen.PendingImage;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.database_gen.UserLogin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db().closeDatabase();
    }

    @Test
    public void loggedInUserIsKeptWithItsOrganizations() {
        UserLogin user = new Gson().fromJson("{\"id\":7,\"name\":\"Ann Lee\",\"username\":\"ann\","
                + "\"email\":\"ann@example.com\",\"token\":\"t0k\",\"mobile_phone\":\"555\","
                + "\"organizations\":[{\"id\":3,\"level\":\"2\"},{\"id\":4,\"level\":\"1\"}]}", UserLogin.class);
        // The password is not in the JSON and is set separately, yet it must be kept.
        user.setPassword("secret");
        db().insertUser(user);
        db().closeDatabase();

        UserLogin kept = db().getUser();
        assertEquals(Long.valueOf(7), kept.getId());
        assertEquals("ann@example.com", kept.getEmail());
        assertEquals("secret", kept.getPassword());
        assertEquals("t0k", kept.getToken());
        assertEquals("555", kept.getMobile_phone());
        assertEquals(2, kept.getOrganizations().size());
        // Organizations keep their JSON order.
        assertEquals("2", kept.getOrganizations().get(0).getLevel());

        db().deleteAllUser();
        assertNull(db().getUser());
    }

    @Test
    public void pendingPostKeepsItsImagesUntilDeleted() {
        // Id 11 is what each image's last argument refers back to.
        PendingPost post = new PendingPost(11L, "text", "[]", "1", "5", "7", "3", "rk", "gk", false, null, true);
        db().insertPendingPost(post);
        db().insertPendingImageList(new ArrayList<>(Arrays.asList(
                new PendingImage(1L, "/a.jpg", "camera", false, "2016-01-01 10:00:00", 11L),
                new PendingImage(2L, "/b.jpg", "gallery", false, "2016-01-02 10:00:00", 11L))));

        List<PendingPost> posts = db().getAllPendingPost();
        assertEquals(1, posts.size());
        ArrayList<PendingImage> images = db().getListPendingImages(posts.get(0));
        // Images come back in reverse of insertion: b, then a.
        assertEquals(Arrays.asList("/b.jpg", "/a.jpg"), Arrays.asList(images.get(0).getImageUrl(), images.get(1).getImageUrl()));

        // Deleting one image leaves the other in place.
        db().deletePendingImage(images.get(0));
        assertEquals(1, db().getAllImages().size());
        db().deletePendingImages(11L); // the images of post 11
        assertEquals(0, db().getAllImages().size());
        // The post is deleted only after its images are gone.
        db().deletePendingPost(posts.get(0));
        assertEquals(0, db().getAllPendingPost().size());
    }
}
