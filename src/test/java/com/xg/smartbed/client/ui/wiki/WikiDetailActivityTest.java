/*
 * Checks that the detail screen loads the problem named by its sysCommonProblemid extra. For id
 * "3" it must show the prenatal check-up question, the first one on the wiki's page 1, as its
 * title and its answer as the detail.
 */
package com.xg.smartbed.client.ui.wiki;

import android.content.Intent;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WikiDetailActivityTest {

    @Test
    public void showsTheProblemAndItsAnswer() {
        Session.server();
        WikiDetailActivity detail = Robolectric.buildActivity(WikiDetailActivity.class,
                new Intent().putExtra("sysCommonProblemid", "3")).setup().get();
        TextView title = detail.findViewById(R.id.text_intro);
        // A non-empty title is taken as the sign the request has returned; the detail is then read
        // without a further wait.
        Http.await(() -> title.length() > 0);
        assertEquals("孕期多久产检一次？", title.getText().toString());
        assertEquals("孕28周前每四周一次，28至36周每两周一次，36周以后每周一次。",
                ((TextView) detail.findViewById(R.id.text_detail)).getText().toString());
    }
}
