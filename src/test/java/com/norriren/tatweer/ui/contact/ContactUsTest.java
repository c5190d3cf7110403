/*
 * Checks that the Contact item in the home drawer starts ContactUsActivity, and that its back
 * button finishes that screen; the started intent is captured with nextStarted and then launched
 * by hand.
 */
package com.norriren.tatweer.ui.contact;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.ui.home.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactUsTest extends AppTestCase {

    @Test
    public void drawerContactOpensContactUsAndBackFinishesIt() throws Exception {
        signIn("demo", "demo123");
        HomeActivity home = launch(HomeActivity.class, null);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the same menu handler that tapping the drawer item would.
        nav.getMenu().performIdentifierAction(R.id.contact, 0);
        Intent started = nextStarted(home);
        assertEquals(ContactUsActivity.class.getName(), started.getComponent().getClassName());
        ContactUsActivity contact = launch(ContactUsActivity.class, started);
        contact.binding.btnBack.performClick();
        assertTrue(contact.isFinishing());
    }
}
