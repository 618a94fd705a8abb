/*
 * Shows a tutorial video through a RecyclerView that holds one embedded entry. On Continue it
 * writes onboarding flags to the TIPSEE shared preferences, opens InterstitialPage, and finishes
 * itself. Those stored values are how later screens can tell that onboarding was completed from
 * the video page.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmevo.tipsee.adapter.VideoAdapter;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.modules.YoutubeVideos;

import java.util.Vector;

public class OnboardVideoActivity extends Activity implements LifecycleObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_video_layout);


        Button btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A mode of 0 is Context.MODE_PRIVATE.
                SharedPreferences preferences = getSharedPreferences("TIPSEE",0);
                SharedPreferences.Editor editor = preferences.edit();
                // Both values are saved as strings, including "true", so whatever reads them has
                // to use getString, not getBoolean.
                editor.putString("onboarding_page","true");
                editor.putString("page_origin", "video");
                // commit writes synchronously, so the values are already stored before
                // InterstitialPage starts and reads them.
                editor.commit();

                Intent intent = new Intent(OnboardVideoActivity.this, InterstitialPage.class);
                startActivity(intent);
                // Finishing removes this page from the back stack, so pressing back from
                // InterstitialPage does not return to the video.
                finish();
            }
        });

        // A list with a single item: an HTML iframe string that embeds the video with autoplay.
        // VideoAdapter receives this markup as-is.
        Vector<YoutubeVideos> sampleVideos = new Vector<>();
        RecyclerView videos = findViewById(R.id.tutorialVideo);
        videos.setLayoutManager(new LinearLayoutManager(this));
        sampleVideos.add(new YoutubeVideos("<iframe frameborder=\"0\" width=\"100%\" height=\"100%\" src=\"https://biteable.com/watch/embed/3947613/f814721ea7fb5c87cec9de47d3b640d8?autoplay=1\" allowfullscreen=\"true\" allow=\"autoplay\"></iframe>"));

        VideoAdapter videoAdapter = new VideoAdapter(sampleVideos);
        videos.setAdapter(videoAdapter);
        // Replaces the vertical layout manager set a few lines above, so the list that is finally
        // shown scrolls horizontally.
        videos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


    }

    public void OpenSecondActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 3000);
    }
}
