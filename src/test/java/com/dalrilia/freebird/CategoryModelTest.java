package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrilia.freebird.model.CategoryModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryModelTest {

    @Test
    public void aMissingKeyLeavesOnlyItsFieldEmpty() throws Exception {
        CategoryModel category = new CategoryModel(new JSONObject("{\"_id\":\"c1\",\"name\":\"Food\",\"businesscount\":\"12\"}"));
        assertEquals("c1", category.get_id());
        assertEquals("Food", category.getName());
        assertEquals("12", category.getBusinesscount());
        assertNull(category.getPhotourl());
    }
}
