/*
 * Runs as a singleton for the whole process. It loads level data from raw resources, turns each
 * line of the level map into a typed level object, and records progress, currency and points for
 * the one stored user through AppDatabase's DAOs. Level data loads lazily: each getter calls
 * loadMapLevels on first use, and that method first loads the cookie-words and fill-words JSON
 * tables so map lines of those types can look their levels up by number. LoadTask can preload all
 * of it off the main thread. Construction makes sure a user row exists, seeding it with 200 gems.
 * completeLevel scores a level, pays gems and points only when the level first earns stars, and
 * saves the best star count.
 */
package com.jalsario.words.journey;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.jalsario.words.journey.database.AppDatabase;
import com.jalsario.words.journey.database.model.SavedGame;
import com.jalsario.words.journey.database.model.User;
import com.jalsario.words.journey.model.GameResult;
import com.jalsario.words.journey.model.MapLevel;
import com.jalsario.words.journey.model.UserLevel;
import com.jalsario.words.journey.model.WordsLevel;
import com.jalsario.words.journey.model.cookie_words.JsonCookieWordsLevel;
import com.jalsario.words.journey.model.fill_words.FillWordsLevelJson;
import com.jalsario.words.journey.model.picture_word_stacks.PictureWordStacksLevel;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;
import com.jalsario.words.journey.model.word_trip.JsonWordTripLevel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GameManager {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static GameManager instance;

    /**
     * Holds one entry per non-empty line of levels_map, in file order. The getters index it by
     * levelNumber - 1, so level 5 is read from index 4.
     */
    private List<MapLevel> mapLevels;
    private String alphabet;
    /**
     * Point thresholds for player ranks, scanned in order by getUserLevel and getCurrentUserLevel.
     * The ranges run on from 0 without gaps, and the last one is open-ended up to
     * Integer.MAX_VALUE. For example, 120 points lies between 100 and 165, which gives rank 4.
     */
    private List<UserLevel> userLevels = new ArrayList<UserLevel>() {{
        add(new UserLevel(1, 0, 19));
        add(new UserLevel(2, 20, 49));
        add(new UserLevel(3, 50, 99));
        add(new UserLevel(4, 100, 165));
        add(new UserLevel(5, 166, 270));
        add(new UserLevel(6, 271, 422));
        add(new UserLevel(7, 423, 652));
        add(new UserLevel(8, 653, 900));
        add(new UserLevel(9, 901, 1300));
        add(new UserLevel(10, 1301, 1800));
        add(new UserLevel(11, 1801, 2400));
        add(new UserLevel(12, 2401, 3100));
        add(new UserLevel(13, 3101, 3800));
        add(new UserLevel(14, 3801, 4700));
        add(new UserLevel(15, 4701, Integer.MAX_VALUE));
    }};

    /**
     * Fill-words levels keyed by their own level number, filled once from the fill_words JSON.
     */
    private SparseArray<FillWordsLevelJson> fillWordsLevels;

    private GameManager() {
        // Construction does database work, so the first getInstance call reads the user table, and
        // may write to it, on the calling thread.
        initUser();
    }

    private void loadCookieWordsLevels() {
        // Returns early once the table is filled. An empty result is loaded again on the next
        // call.
        if(cookieWordsLevels != null && cookieWordsLevels.size() > 0) {
            return;
        }

        cookieWordsLevels = new SparseArray<>();

        Resources resources = App.getInstance().getResources();
        InputStream is = resources.openRawResource(R.raw.cookie_words);
        Gson gson = new Gson();
        // The TypeToken captures the generic List type, so Gson builds JsonCookieWordsLevel
        // elements instead of untyped maps.
        Type listType = new TypeToken<List<JsonCookieWordsLevel>>() {}.getType();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // The whole JSON array is parsed before the reader is closed. A malformed file makes Gson
        // throw an unchecked exception out of this method.
        List<JsonCookieWordsLevel> levels = gson.fromJson(reader, listType);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Levels are keyed by their own number, not by list position. When a number appears twice,
        // SparseArray.put keeps the later entry.
        for(JsonCookieWordsLevel level : levels) {
            cookieWordsLevels.put(level.getLevelNumber(), level);
        }
    }

    /**
     * Cookie-words levels keyed by level number. loadCookieWordsLevels fills it, and map lines of
     * type 1 look levels up in it.
     */
    private SparseArray<JsonCookieWordsLevel> cookieWordsLevels;

    private void loadFillWordsLevels() {
        if(fillWordsLevels != null && fillWordsLevels.size() > 0) {
            return;
        }

        fillWordsLevels = new SparseArray<>();

        Resources resources = App.getInstance().getResources();
        InputStream is = resources.openRawResource(R.raw.fill_words);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<FillWordsLevelJson>>() {}.getType();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        List<FillWordsLevelJson> levels = gson.fromJson(reader, listType);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for(FillWordsLevelJson level : levels) {
            fillWordsLevels.put(level.getLevelNumber(), level);
        }
    }

    private void loadMapLevels() {
        // Once filled, the map is never reparsed.
        if(mapLevels != null && mapLevels.size() > 0) {
            return;
        }
        // Types 1 and 4 below look their levels up in these two tables, so both must be loaded
        // before any line is parsed.
        loadCookieWordsLevels();
        loadFillWordsLevels();
        mapLevels = new ArrayList<>();
        InputStream is;
        try {
            is = App.getInstance().getResources().openRawResource(R.raw.levels_map);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                if(TextUtils.isEmpty(line)) {
                    continue;
                }
                // Fields are comma-separated. The first has the form mapNumber_type_levelNumber
                // and the rest depend on the type. For example, "2_5_17,TASK,a,b" gives map index
                // 1, type 5, level 17, task TASK and answers A and B. String.split drops trailing
                // empty fields.
                String[] elements = line.split(",");
                if(elements.length < 2) {
                    // A line with fewer than two fields aborts the whole load with an unchecked
                    // exception.
                    throw new RuntimeException("Wrong data in line \"" + line + "\"");
                }
                String[] data = elements[0].split("_");
                // Map numbers in the file start at 1 and are stored zero-based.
                int mapNumber = Integer.parseInt(data[0].trim()) - 1;
                int levelType = Integer.parseInt(data[1].trim());
                int levelNumber = Integer.parseInt(data[2].trim());
                Object level = null;
                switch (levelType) {
                    case 1:
                        // Type 1: the second field is the number of a cookie-words level. An
                        // unknown number gives null from the SparseArray.
                        level = cookieWordsLevels.get(Integer.parseInt(elements[1].trim()));
                        break;
                    case 2: {
                        if(TextUtils.isEmpty(elements[1].trim())) {
                            throw new RuntimeException("Empty fileName in line \"" + line + "\"");
                        }
                        // Type 2: the third field is the task, and fields from the fourth on are
                        // answers, with blanks skipped and the rest upper-cased.
                        String task = elements[2].trim();
                        List<String> answers = new ArrayList<>();
                        for (int i = 3; i < elements.length; i++) {
                            if (!TextUtils.isEmpty(elements[i].trim())) {
                                answers.add(elements[i].trim().toUpperCase());
                            }
                        }
                        level = new PictureWordStacksLevel(levelNumber, task, answers,
                                String.valueOf(levelNumber));
                        break;
                    }
                    case 3: {
                        // Type 3: width, height, the word, then answers from the fifth field on,
                        // upper-cased.
                        int width = Integer.parseInt(elements[1].trim());
                        int height = Integer.parseInt(elements[2].trim());
                        String word = elements[3].trim();
                        if(TextUtils.isEmpty(word)) {
                            throw new RuntimeException("Empty task in line \"" + line + "\"");
                        }
                        List<String> answers = new ArrayList<>();
                        for (int i = 4; i < elements.length; i++) {
                            if (!TextUtils.isEmpty(elements[i].trim())) {
                                answers.add(elements[i].trim().toUpperCase());
                            }
                        }
                        level = new SearchFillWordsLevel(levelNumber, word, width, height, answers);
                        break;
                    }
                    case 4:
                        // Type 4: like type 1, except the second field is the number of a
                        // fill-words level.
                        level = fillWordsLevels.get(Integer.parseInt(elements[1].trim()));
                        break;
                    case 5: {
                        // Type 5: the task, then upper-cased answers from the third field on.
                        String task = elements[1].trim();
                        if(TextUtils.isEmpty(task)) {
                            throw new RuntimeException("Empty task in line \"" + line + "\"");
                        }
                        List<String> answers = new ArrayList<>();
                        for (int i = 2; i < elements.length; i++) {
                            if (!TextUtils.isEmpty(elements[i].trim())) {
                                answers.add(elements[i].trim().toUpperCase());
                            }
                        }
                        level = new WordsLevel(levelNumber, task, answers);
                        break;
                    }
                    case 6: {
                        String task = elements[1].trim();
                        if(TextUtils.isEmpty(task)) {
                            throw new RuntimeException("Empty task in line \"" + line + "\"");
                        }
                        List<String> answers = new ArrayList<>();
                        for (int i = 2; i < elements.length; i++) {
                            if (!TextUtils.isEmpty(elements[i].trim())) {
                                // Type 6 keeps the answers' original case, unlike types 2, 3 and
                                // 5.
                                answers.add(elements[i].trim());
                            }
                        }
                        level = new JsonWordTripLevel(levelNumber, task, answers);
                        break;
                    }
                }
                // An unknown type number still adds an entry, with a null level. This keeps list
                // positions aligned with line order, and every typed getter returns null for such
                // an entry because instanceof is false for null.
                mapLevels.add(new MapLevel(levelNumber, mapNumber, level));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points feed only the rank lookup in getCurrentUserLevel. Like the public add methods, this
     * reads the user row, changes one field and writes the whole row back.
     */
    private void addPoints(int reward) {
        User user = getUser();
        user.setPoints(user.getPoints() + reward);
        AppDatabase.getInstance().userDao().update(user);
    }

    private void initUser() {
        // When no user row exists, one is seeded with 200 gems, and its other fields keep User's
        // defaults.
        if(AppDatabase.getInstance().userDao().getUser() == null) {
            AppDatabase.getInstance().runInTransaction(() -> {
                User user = new User();
                user.setGems(200);
                AppDatabase.getInstance().userDao().insert(user);
            });
        }
    }

    /**
     * Synchronized so that two threads, such as LoadTask's background thread and the main thread,
     * cannot each build an instance.
     */
    public static synchronized GameManager getInstance() {
        if(instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Reward is the block number plus 2, e.g. block 10 gives 12 gems.
     */
    private int calculateReward(int blockNumber) {
        return blockNumber + 2;
    }

    /**
     * Types 1, 3, 4 and 6 always earn 3 stars. Types 2 and 5 earn 3 only when every answer was
     * right and 0 otherwise, so 4 right out of 5 gives 0. Unknown types give 0.
     */
    private int calculateStars(int levelType, float rightAnswersCount, float answersCount) {
        switch (levelType) {
            case 1:
            case 3:
            case 4:
            case 6:
                return 3;
            case 2:
            case 5:
                return rightAnswersCount >= answersCount ? 3 : 0;
            default:
                return 0;
        }
    }

    /**
     * Loads the two JSON tables and then the map. loadMapLevels loads the tables again itself, but
     * each loader returns early once it is filled, so the repeat calls cost little.
     */
    private void loadAll() {
        loadFillWordsLevels();
        loadCookieWordsLevels();
        loadMapLevels();
    }

    public String getAlphabet() {
        // Read once from raw/alphabet and cached. If reading fails, A to Z is used instead.
        if(alphabet == null) {
            try (InputStream inputStream = App.getInstance().getResources().openRawResource(R.raw.alphabet)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int ctr;
                byte[] buffer = new byte[100];
                // Copies the stream in 100-byte chunks and decodes only at the end, so a
                // multi-byte UTF-8 character split across two chunks still decodes correctly.
                while ((ctr = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, ctr);
                }
                alphabet = byteArrayOutputStream.toString("UTF-8");
            } catch (IOException e) {
                alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                e.printStackTrace();
            }
        }
        return alphabet;
    }

    public JsonCookieWordsLevel getCookieWordsLevel(int levelNumber) {
        // Loads the map on first use. levelNumber is a 1-based position in the map list. An entry
        // of another type gives null, and a number past the end makes ArrayList.get throw
        // IndexOutOfBoundsException.
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels.get(levelNumber - 1).getLevel() instanceof JsonCookieWordsLevel ?
                (JsonCookieWordsLevel) mapLevels.get(levelNumber - 1).getLevel() : null;
    }

    public FillWordsLevelJson getFillWordsLevel(int levelNumber) {
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels.get(levelNumber - 1).getLevel() instanceof FillWordsLevelJson ?
                (FillWordsLevelJson) mapLevels.get(levelNumber - 1).getLevel() : null;
    }

    public List<MapLevel> getMapLevels() {
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels;
    }

    public int getCompletedLevelsCount() {
        return AppDatabase.getInstance().savedGameDao().countStarredLevels();
    }

    public String getPictureUrl(PictureWordStacksLevel level) {
        return "file:///android_asset/images/" + level.getImageFileName() + ".webp";
    }

    public PictureWordStacksLevel getPictureWordStacksLevel(int levelNumber) {
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels.get(levelNumber - 1).getLevel() instanceof PictureWordStacksLevel ?
                (PictureWordStacksLevel) mapLevels.get(levelNumber - 1).getLevel() : null;
    }

    public SearchFillWordsLevel getSearchFillWordsLevel(int levelNumber) {
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels.get(levelNumber - 1).getLevel() instanceof SearchFillWordsLevel ?
                (SearchFillWordsLevel) mapLevels.get(levelNumber - 1).getLevel() : null;
    }

    public User getUser() {
        return AppDatabase.getInstance().userDao().getUser();
    }

    /**
     * Returns the first rank whose bounds hold the user's current points, or null when no rank
     * matches.
     */
    public UserLevel getCurrentUserLevel() {
        User user = getUser();
        int points = user.getPoints();
        for (UserLevel userLevel : userLevels) {
            if(userLevel.isInBounds(points)) {
                return userLevel;
            }
        }
        return null;
    }

    /**
     * Same scan as getCurrentUserLevel, but for any given point total, for example to show the
     * rank after a reward.
     */
    public UserLevel getUserLevel(int points) {
        for (UserLevel userLevel : userLevels) {
            if(userLevel.isInBounds(points)) {
                return userLevel;
            }
        }
        return null;
    }

    public WordsLevel getWordsLevel(int levelNumber) {
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels.get(levelNumber - 1).getLevel() instanceof WordsLevel ?
                (WordsLevel) mapLevels.get(levelNumber - 1).getLevel() : null;
    }

    public JsonWordTripLevel getWordTripLevel(int levelNumber) {
        if(mapLevels == null) {
            loadMapLevels();
        }
        return mapLevels.get(levelNumber - 1).getLevel() instanceof JsonWordTripLevel ?
                (JsonWordTripLevel) mapLevels.get(levelNumber - 1).getLevel() : null;
    }

    /**
     * Gems are paid only when a level moves from no stars to some stars: a first play that earns
     * stars, or a replay of a 0-star save that now earns them. For example, block 4 pays 6 gems
     * and 6 points, and replaying a level that already has stars pays 0.
     */
    public GameResult completeLevel(int levelType, int levelNumber, float rightAnswersCount, float answersCount,
                                    int blockNumber) {
        int stars = calculateStars(levelType, rightAnswersCount, answersCount);
        SavedGame savedGame = AppDatabase.getInstance().savedGameDao().getByLevelNumber(levelNumber);
        int gems = 0;
        if (savedGame == null) {
            // A first attempt with 0 stars is still saved, so isLevelCompleted reports true for
            // it.
            savedGame = new SavedGame(levelNumber, stars);
            if (stars > 0) {
                gems = calculateReward(blockNumber);
                addGems(gems);
                addPoints(gems);
            }
        } else {
            if (savedGame.getStars() == 0 && stars > 0) {
                gems = calculateReward(blockNumber);
                addGems(gems);
                addPoints(gems);
            }
            // Keeps the best star count, so a worse replay never lowers the stored stars.
            if (savedGame.getStars() < stars) {
                savedGame.setStars(stars);
            }
        }
        // The row is saved on every call, including a new 0-star result.
        AppDatabase.getInstance().savedGameDao().insertAll(savedGame);
        // The result carries the stars from this attempt, not the best stored count, together with
        // the gems paid now.
        return new GameResult(stars, gems);
    }

    public void setVip(boolean isVip) {
        User user = getUser();
        user.setVip(isVip);
        AppDatabase.getInstance().userDao().update(user);
    }

    /**
     * Reads the user row, adds reward to its gems and writes the whole row back. No bound is
     * checked, so a negative reward lowers the total.
     */
    public void addGems(int reward) {
        User user = getUser();
        user.setGems(user.getGems() + reward);
        AppDatabase.getInstance().userDao().update(user);
    }

    public void addHints(int reward) {
        User user = getUser();
        user.setHints(user.getHints() + reward);
        AppDatabase.getInstance().userDao().update(user);
    }

    public void addUniqueWord() {
        User user = getUser();
        user.setUniqueWords(user.getUniqueWords() + 1);
        AppDatabase.getInstance().userDao().update(user);
    }

    public boolean isLevelCompleted(int levelNumber) {
        // True for any saved row, whatever its star count.
        return AppDatabase.getInstance().savedGameDao().getByLevelNumber(levelNumber) != null;
    }

    public boolean hasLevel(int levelNumber) {
        // Forces the map to load, then checks whether the 1-based levelNumber has an entry. For
        // example, with 30 entries, levels 1 to 30 exist.
        loadMapLevels();
        return levelNumber - 1 < mapLevels.size();
    }

    /**
     * Preloads all level data on AsyncTask's background thread and reports back on the main thread
     * through onPostExecute.
     */
    public static class LoadTask extends AsyncTask<Void, Void, Void> {
        private LoadListener listener;
        public LoadTask(LoadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GameManager.getInstance().loadAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(listener != null) {
                listener.onLoaded();
            }
            // Dropped after the callback so the task no longer holds a reference to the listener.
            listener = null;
        }

        public interface LoadListener {
            void onLoaded();
        }
    }
}
