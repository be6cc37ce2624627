/*
 * Feeds a pager with one riddle page per Paheli in the list, and builds each page as a
 * PageFragment from string arguments. getItem copies a riddle's position, counter, title, text and
 * answer into a Bundle, and onCreateView reads them back, fills the page, starts an interstitial
 * ad loading and wires three buttons. The answer button hides the animated image and then, after
 * timed delays, reveals the answer text, a picture chosen from mThumbIds by page position, and a
 * second share button; when an ad is loaded it waits for the ad to close first. Both share buttons
 * turn a text view into a watermarked PNG in the cache directory and send it through a share
 * chooser.
 */
package com.zalrotec.apps.paheli;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class FragmentItemPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Answer pictures, indexed by page position: page pos shows mThumbIds[pos], so the order must
     * follow the riddle list, and the same drawable may sit at several positions. Pages whose
     * position is at or beyond the array length get no answer reveal.
     */
    private static Integer[] mThumbIds = {
            R.drawable.watermilon, R.drawable.paseena, R.drawable.bhutta, R.drawable.matchis, R.drawable.naali, R.drawable.scissors, R.drawable.kite,
            R.drawable.anar, R.drawable.onion, R.drawable.moon, R.drawable.chance, R.drawable.lotus, R.drawable.fish, R.drawable.aari,
            R.drawable.apple, R.drawable.neelam, R.drawable.lift, R.drawable.basuri, R.drawable.dahi, R.drawable.halwa, R.drawable.parrot,
            R.drawable.shadow, R.drawable.surahi, R.drawable.angan, R.drawable.knowledge, R.drawable.muche, R.drawable.moon, R.drawable.fire,
            R.drawable.gun, R.drawable.roti, R.drawable.chasma, R.drawable.doctor, R.drawable.koyla, R.drawable.diya, R.drawable.nariyal, R.drawable.chata,
            R.drawable.pencil, R.drawable.kafan, R.drawable.chasma, R.drawable.teeth, R.drawable.fire2, R.drawable.river, R.drawable.number, R.drawable.mirch,
            R.drawable.cigrette, R.drawable.sabun, R.drawable.sky, R.drawable.onion_nariyal, R.drawable.egg, R.drawable.red_mirch, R.drawable.mehndi,
            R.drawable.siyar, R.drawable.butterfly, R.drawable.ghari, R.drawable.magnet, R.drawable.chakki, R.drawable.button, R.drawable.kumbhar,
            R.drawable.paan, R.drawable.scissors, R.drawable.ole, R.drawable.bijli, R.drawable.mirror, R.drawable.bride, R.drawable.inkpot,
            R.drawable.river, R.drawable.mombatti, R.drawable.fire2, R.drawable.diya, R.drawable.nails, R.drawable.rest, R.drawable.sita, R.drawable.chata,
            R.drawable.kajal, R.drawable.diya, R.drawable.sword, R.drawable.peacock, R.drawable.choti, R.drawable.khatmal, R.drawable.guest, R.drawable.kheera,
            R.drawable.datun, R.drawable.dead_man, R.drawable.frog, R.drawable.letterbox, R.drawable.lotus, R.drawable.fountain, R.drawable.sunflower, R.drawable.singhada,
            R.drawable.cycle, R.drawable.elaichi, R.drawable.thumb_finger, R.drawable.achar, R.drawable.matchis, R.drawable.hukka, R.drawable.gulab_jamun,
            R.drawable.frog, R.drawable.shoe, R.drawable.chanda_mama, R.drawable.samosa, R.drawable.petrol, R.drawable.kanoon, R.drawable.papaya, R.drawable.cycle,
            R.drawable.kite, R.drawable.television, R.drawable.cage, R.drawable.arhar_dal, R.drawable.supari, R.drawable.bhutta, R.drawable.onion, R.drawable.taraju,
            R.drawable.shadow, R.drawable.jha, R.drawable.scorpion, R.drawable.broom, R.drawable.dew, R.drawable.cards, R.drawable.paan, R.drawable.dew, R.drawable.cycle,
            R.drawable.puri, R.drawable.sun, R.drawable.paan, R.drawable.sugar_cane, R.drawable.neelkanth, R.drawable.carom, R.drawable.gilaheri, R.drawable.khat,
            R.drawable.nal, R.drawable.dice, R.drawable.teeth, R.drawable.chair, R.drawable.paan, R.drawable.anar, R.drawable.hair, R.drawable.lantern, R.drawable.latto,
            R.drawable.nariyal, R.drawable.stone, R.drawable.naman, R.drawable.air, R.drawable.ghari, R.drawable.kadhai, R.drawable.typewriter, R.drawable.fan, R.drawable.tree,
            R.drawable.rabbit, R.drawable.watch_man, R.drawable.airplane, R.drawable.mango, R.drawable.train, R.drawable.parrot, R.drawable.machhar, R.drawable.muli,
            R.drawable.ole, R.drawable.watermilon, R.drawable.jugnu, R.drawable.peas, R.drawable.button, R.drawable.mosquito_mirror, R.drawable.banana, R.drawable.sweater,
            R.drawable.diya, R.drawable.samosa, R.drawable.muli, R.drawable.moon, R.drawable.mombatti, R.drawable.night, R.drawable.besan_kadi, R.drawable.dhi_bda, R.drawable.eye,
            R.drawable.tava_kadhai, R.drawable.malyalam, R.drawable.lock, R.drawable.muli, R.drawable.saras, R.drawable.cloth, R.drawable.barber, R.drawable.sa, R.drawable.time,
            R.drawable.bat, R.drawable.hukka, R.drawable.pencil, R.drawable.snake, R.drawable.nariyal, R.drawable.pillow, R.drawable.jalebi, R.drawable.silbatta, R.drawable.letterbox,
            R.drawable.tomarrow, R.drawable.roti, R.drawable.story, R.drawable.april_fool, R.drawable.cycle, R.drawable.chulha_tawa, R.drawable.month, R.drawable.rice, R.drawable.mitti_ghada,
            R.drawable.ring, R.drawable.money, R.drawable.onion, R.drawable.shadow, R.drawable.hukka, R.drawable.mahua, R.drawable.khat, R.drawable.makdi, R.drawable.ghongha, R.drawable.pakodi,
            R.drawable.dhokha, R.drawable.agarbatti, R.drawable.train, R.drawable.lock, R.drawable.chata, R.drawable.rainbow, R.drawable.kathal, R.drawable.fire, R.drawable.rainbow, R.drawable.sui_dhaga,
            R.drawable.month, R.drawable.nal, R.drawable.pine_apple, R.drawable.door, R.drawable.jija, R.drawable.ra, R.drawable.langot, R.drawable.diya, R.drawable.ole, R.drawable.torch, R.drawable.peacock,
            R.drawable.air, R.drawable.kite, R.drawable.elephant, R.drawable.radio, R.drawable.hair, R.drawable.broom, R.drawable.dream, R.drawable.jugnu, R.drawable.machhar, R.drawable.mother,


    };
    /**
     * Riddles in page order. getCount and getItem read this list directly, so it sets both the
     * page count and the position used to index mThumbIds.
     */
    private List<Paheli> data;

    public FragmentItemPagerAdapter(FragmentManager fm, List<Paheli> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Builds a fresh fragment on each request. Every value travels as a string, so POS is the
     * decimal position that onCreateView later parses back with Integer.parseInt.
     */
    @Override
    public Fragment getItem(int pos) {
        PageFragment pageFragment = new PageFragment();
        Bundle bundle = new Bundle();

        bundle.putString(PageFragment.POS, pos + "");
        // The page counter is one-based: position 0 of a 250-riddle list reads "1/250".
        bundle.putString(PageFragment.NUM, (pos+1) + "/" + data.size());
        bundle.putString(PageFragment.TITLE, data.get(pos).getTitle());
        bundle.putString(PageFragment.PAHELI, data.get(pos).getPaheli());
        bundle.putString(PageFragment.ANS, data.get(pos).getAns());
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * One riddle page. It reads every value from its arguments, so those arguments must be set, as
     * getItem does, before its view is built.
     */
    public static class PageFragment extends Fragment {
        /**
         * Argument keys, written by getItem and read by onCreateView.
         */
        public static final String POS = "1";
        public static final String NUM = "num";
        public static final String TITLE = "title";
        public static final String PAHELI = "paheli";
        public static final String ANS = "ans";
        /**
         * Static and shared by all pages. Each onCreateView overwrites it, so it holds the
         * position of whichever page built its view last, which need not be the page on screen.
         */
        public static String poso;
        /**
         * Each page's own ad, made in its onCreateView.
         */
        private InterstitialAd mInterstitialAd;
        TextView paheliText;
        /**
         * Kept as a field because the reveal code later clears this image's rotation and hides it.
         */
        ImageView grandmaImage;
         /**
          * Draws one line of text centred across the given width with its baseline at height, in
          * white at alpha 35 of 255 with a white shadow. For a width of 600 and text measuring
          * 240, x is (600 - 240) / 2 = 180. textsize is cut to an int before use.
          */
         private void drawSingleText(Canvas canvas, String message, float width,float height,float textsize){
            TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.argb(35, 255, 255, 255));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setFakeBoldText(true);
            p.setTextSize((int) textsize);
            p.setShadowLayer(1, 0, 1, Color.WHITE);
            canvas.drawText(message, (width-p.measureText(message))/2, height, p);
        }

        /**
         * Loads a new ad into mInterstitialAd. The ad unit id must already be set, as onCreateView
         * does just before the first call.
         */
        private void requestNewInterstitial() {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("Nothing")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }

        /**
         * Draws a watermark onto a copy of the view's drawing-cache bitmap. It then writes it as a
         * PNG into the cache directory and opens a share chooser with the image and the text.
         */
        private void share(Bitmap bm, String shareBody) {
            // A Canvas can only draw into a mutable bitmap, hence the mutable ARGB_8888 copy.
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bm);
            float scale = getResources().getDisplayMetrics().density;
            // The watermark's size and place scale with the bitmap. For a bitmap 900 px wide at
            // density 2, the text size is 900 / 15 = 60 and the baseline sits 40 px above the
            // bottom.
            drawSingleText(canvas, "Paheli Example Studio", bm.getWidth()
                    , bm.getHeight()-20*scale,bm.getWidth()/15);
            // The cache directory is only probed here. If that throws, a toast is shown and the
            // method still goes on to write the file; it returns early only when the toast fails
            // too.
            try {
                getContext().getCacheDir();
            }
            catch (Exception e){
                try {
                    Toast.makeText(getContext(),"Can't Clear Cache",Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    e1.printStackTrace();
                    return;
                }
            }
            try {
                // The suffix is a random number from 0 to 9,999,999, giving names such as
                // "temp4821file.png". Nothing here deletes the files, so each share adds one to
                // the cache directory.
                String fileName = "temp"+ new Random().nextInt(10000000)+"file";
                File f = new File(getContext().getCacheDir(), fileName+".png");
                FileOutputStream fos = new FileOutputStream(f);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The file is made readable by everyone because the receiving app opens it through
                // a plain file URI.
                f.setReadable(true, false);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                sharingIntent.setType("image/png");


                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            } catch (final Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Builds the page from its arguments and sets up the ad and the three buttons. The ad
         * starts loading here, and whether it has loaded by the time the answer button is pressed
         * decides which reveal branch runs.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.activity_paheli_page, container, false);
            poso = getArguments().getString(POS);
            paheliText = rootView.findViewById(R.id.paheli);
            ((TextView) rootView.findViewById(R.id.num)).setText(getArguments().getString(NUM));
            ((TextView) rootView.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
            paheliText.setText(getArguments().getString(PAHELI));
            final Button ans_btn = rootView.findViewById(R.id.ans_button);
            final Button share_btn = rootView.findViewById(R.id.share_button);
            final Button share_btn2 = rootView.findViewById(R.id.share_ans);
            final TextView ans = rootView.findViewById(R.id.ans);
            grandmaImage = rootView.findViewById(R.id.grandma);
            Animation animBreath = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rot);
            grandmaImage.setAnimation(animBreath);

            // Each page makes and loads its own interstitial. The listener below reloads after
            // every close, so a later answer tap can show another ad.
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestNewInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            Animation re1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_btn);
            Animation re2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha_btn);

            // One set serves all three buttons as their press effect. Passing false lets each
            // animation keep its own interpolator.
            final AnimationSet btn_Press = new AnimationSet(false);
            btn_Press.addAnimation(re1);
            btn_Press.addAnimation(re2);

            ans_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(btn_Press);
                    final ImageView anspic = rootView.findViewById(R.id.anspic);
                    // With an ad ready, the answer waits until the ad is closed. The listener set
                    // here replaces the one from onCreateView, so closing this ad does not request
                    // a new one.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                grandmaImage.clearAnimation();
                                Animation re1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha);
                                Animation re2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);

                                final AnimationSet hideSet = new AnimationSet(false);
                                hideSet.addAnimation(re2);
                                hideSet.addAnimation(re1);
                                // fillAfter keeps the image in its hidden end state instead of
                                // snapping back when the set ends.
                                hideSet.setFillAfter(true);
                                grandmaImage.setAnimation(hideSet);
                                // POS is parsed again from the arguments. Only positions inside
                                // mThumbIds lead to a reveal; otherwise the image is hidden and
                                // nothing else changes.
                                if (Integer.parseInt(getArguments().getString(POS)) < mThumbIds.length) {
                                    // The reveal runs in two delayed steps. At 500 ms the image is
                                    // made invisible, and the answer text, picture and share
                                    // button get the reveal animation; at 1000 ms the answer is
                                    // made fully opaque and the share button is shown. For
                                    // example, POS "3" shows mThumbIds[3], the matchis drawable.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            grandmaImage.setVisibility(View.INVISIBLE);
                                            Animation re1 = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anim_scale_up);
                                            Animation re2 = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anim_alpha_up);

                                            final AnimationSet revealSet = new AnimationSet(false);
                                            revealSet.addAnimation(re1);
                                            revealSet.addAnimation(re2);
                                            revealSet.setFillAfter(true);
                                            ans.setAnimation(revealSet);
                                            share_btn2.setAnimation(revealSet);
                                            ans.setText(getArguments().getString(ANS));
                                            anspic.setVisibility(View.VISIBLE);
                                            anspic.setImageResource(mThumbIds[Integer.parseInt(getArguments().getString(POS))]);
                                        }
                                    }, 500);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ans.setAlpha(1);
                                            share_btn2.setVisibility(View.VISIBLE);
                                        }
                                    }, 1000);
                                }
                            }
                        });

                    } else {
                        // With no ad loaded, the same hide and reveal run straight away, with the
                        // same 500 ms and 1000 ms delays.
                        grandmaImage.clearAnimation();
                        Animation re1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_alpha);
                        Animation re2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);

                        final AnimationSet hideSet = new AnimationSet(false);
                        hideSet.addAnimation(re2);
                        hideSet.addAnimation(re1);
                        hideSet.setFillAfter(true);
                        grandmaImage.setAnimation(hideSet);
                        // This is the same bound check as in the ad branch: positions past the
                        // array skip the reveal.
                        if (Integer.parseInt(getArguments().getString(POS)) < mThumbIds.length) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    grandmaImage.setVisibility(View.INVISIBLE);
                                    Animation re1 = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anim_scale_up);
                                    Animation re2 = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anim_alpha_up);

                                    final AnimationSet revealSet = new AnimationSet(false);
                                    revealSet.addAnimation(re1);
                                    revealSet.addAnimation(re2);
                                    revealSet.setFillAfter(true);
                                    ans.setAnimation(revealSet);
                                    share_btn2.setAnimation(revealSet);
                                    ans.setText(getArguments().getString(ANS));
                                    anspic.setVisibility(View.VISIBLE);
                                    anspic.setImageResource(mThumbIds[Integer.parseInt(getArguments().getString(POS))]);
                                }
                            }, 500);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ans.setAlpha(1);
                                    share_btn2.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                        }
                    }
                }
            });
            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(btn_Press);
                    // The share image is the view's drawing cache. share paints the watermark
                    // onto a copy, so the cached bitmap stays clean.
                    paheliText.buildDrawingCache();
                    Bitmap bitmap = paheliText.getDrawingCache();
                    // The share text is the riddle title framed by stars, then a newline and this
                    // app's store link.
                    share(bitmap, "★ " + getArguments().getString(TITLE) + " ★\nhttp://play.google.com/store/apps/details?id=com.zalrotec.apps.paheli");
                }
            });

            // Shares the answer view instead of the riddle text. The reveal step is what sets this
            // button to VISIBLE.
            share_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(btn_Press);
                    ans.buildDrawingCache();
                    Bitmap bitmap = ans.getDrawingCache();
                    share(bitmap, "★ " + getArguments().getString(TITLE) + " ★\nhttp://play.google.com/store/apps/details?id=com.zalrotec.apps.paheli");
                }
            });
            return rootView;
        }
    }
}
