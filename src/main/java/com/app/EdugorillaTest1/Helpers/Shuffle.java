package com.app.EdugorillaTest1.Helpers;

import android.content.Context;
import android.net.Uri;

import com.app.EdugorillaTest1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Shuffle {

    // The characters of the API host, shuffled with a seed from that host, so one domain always
    // gives the same salt
    public String getDomainSalt(Context context) {
        // BASE_URL must have a host, or toCharArray throws.
        String host = Uri.parse(context.getString(R.string.BASE_URL)).getHost();
        List<Character> chars = new ArrayList<>();
        for (char c : host.toCharArray()) {
            chars.add(c);
        }
        // The salt has the host's length and characters: "localhost" gives 9 characters in another
        // order.
        Collections.shuffle(chars, new Random(host.hashCode()));
        StringBuilder salt = new StringBuilder();
        for (char c : chars) {
            salt.append(c);
        }
        return salt.toString();
    }
}
