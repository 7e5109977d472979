/*
 * Drives the app inside Robolectric from a line-based script. run grants permissions, registers
 * the outside apps and launches the app; then for each command it calls perform, which acts on the
 * current screen and settles, and it prints the screen. The activity back stack is mirrored in
 * three deques that push and navigate keep in step. navigate turns each start or finish that the
 * top activity records into building, pausing, resuming or destroying controllers and delivering
 * results. Views are targeted by resource entry name or visible text, searched in the showing
 * dialog's window if there is one, else in the top activity's. ShadowInterpolator lets scroll bar
 * fades end, so settle can find a quiet screen.
 */
package com.elvanor.camighty.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here, not a test: Robolectric plays the device. It starts the launcher activity
 * that the manifest names, prints what the screen shows, then takes a user's actions, one a line,
 * from standard input and prints the screen after each:
 * show | tap ID-or-TEXT | type ID TEXT | set ID VALUE | date YYYY-MM-DD | pick FILE | back | wait SECONDS | launch | quit
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowInterpolator.class)
public class AppHost {

    /**
     * Three deques in step: the same depth in each is one activity, the intent that started it and
     * its request code, which is -1 when it was not started for a result. push and navigate change
     * all three together.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /**
     * The last start of an outside activity with a request code of 0 or more, kept until pick
     * answers it. A later outside start replaces it.
     */
    private ShadowActivity.IntentForResult pendingPick;
    private Application app;
    /**
     * The frame that settle draws into, the same 1080x2400 size that layout measures to.
     */
    private final android.graphics.Canvas frame = new android.graphics.Canvas(
            android.graphics.Bitmap.createBitmap(1080, 2400, android.graphics.Bitmap.Config.ARGB_8888));

    /**
     * Runs the test through JUnit so the host can start from a plain main. The exit code is 0 only
     * when run passed; each failure's trace is printed first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device has a gallery and a camera app; what they return comes with "pick FILE".
        AppTestBase.installApp(new Intent(Intent.ACTION_PICK).setType("image/*"));
        AppTestBase.installCamera();
        // The first screen is launched and printed before any action is read.
        launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without printing, so a script can
            // carry notes.
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("\n> " + line);
            // A failing action prints its exception and the loop goes on; the screen is printed
            // either way.
            try {
                perform(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            print();
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    }

    /**
     * Starts the launcher activity, as tapping the app's icon does.
     */
    private void launch() throws Exception {
        // The request code -1 means nothing receives a result when this activity finishes. The
        // first screen then gets up to 3 seconds to settle.
        push(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(3000);
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws ClassNotFoundException {
        // The intent must name a component whose class is on the classpath. navigate pushes only
        // intents whose component is in the app's package.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As on a device, the activity underneath is paused and stopped before the new one is
        // built and set up.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(AppTestBase.shown(Robolectric.buildActivity(type, intent).setup()));
        startIntents.push(intent);
        requestCodes.push(requestCode);
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Lets time pass on the main looper as on a device, so that animations and delayed posts
     * finish, until the screen has not changed for a while: network answers arrive on other
     * threads and post back to it. Started and finished activities are followed.
     */
    private void settle(long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        long quietSince = System.currentTimeMillis();
        String last = null;
        // The limits are wall-clock time. Each round moves the looper's clock on by 20 ms and
        // sleeps 20 ms of real time, so background threads can post back.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = navigate();
            // A frame: drawing moves what scrolls and slides on its own, such as a drawer.
            if (!stack.isEmpty()) root().draw(frame);
            String screen = screen();
            // Navigation or a changed screen text restarts the quiet period. With about 20 ms a
            // round, some 40 unchanged rounds pass the 800 ms and end the wait before maxMs.
            if (busy || !screen.equals(last)) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 800) break;
            last = screen;
            Thread.sleep(20);
        }
    }

    /**
     * Returns true when any activity was started or finished in this pass.
     */
    private boolean navigate() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        // Takes every start the top activity recorded, in order. A pushed activity becomes the
        // top, and the next check asks it.
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            changed = true;
            // Only an intent naming an activity of the app's own package is built. Anything else,
            // such as a gallery or camera intent with no component, is only printed.
            boolean ours = intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
            if (!ours) {
                System.out.println("[outside the app: " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData())
                        + (intent.getType() == null ? "" : " " + intent.getType()) + "]");
                // Only a start made for a result can be answered later by pick.
                if (next.requestCode >= 0) pendingPick = next;
                continue;
            }
            // FLAG_ACTIVITY_CLEAR_TASK empties all three deques, destroying each activity, before
            // the new one goes on top.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                    startIntents.pop();
                    requestCodes.pop();
                }
            }
            push(intent, next.requestCode);
        }
        // Unwinds finished activities one by one; the loop repeats because the activity brought
        // back may itself be finishing.
        while (!stack.isEmpty() && top().isFinishing()) {
            changed = true;
            ActivityController<? extends Activity> finished = stack.pop();
            Intent started = startIntents.pop();
            int requestCode = requestCodes.pop();
            // The shadow is taken before destroy so the result code and intent can still be read
            // from it.
            ShadowActivity shadow = shadowOf(finished.get());
            finished.pause().stop().destroy();
            if (!stack.isEmpty()) {
                // Only a start with a request code delivers a result. receiveResult is given the
                // intent that started the finished activity, which the shadow matches to the
                // recorded request code.
                if (requestCode >= 0) shadowOf(top()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                // restart then resume brings the activity below back to the front.
                stack.peek().restart().resume();
            }
        }
        if (changed && stack.isEmpty()) System.out.println("[the app closed]");
        return changed;
    }

    private void perform(String line) throws Exception {
        // At most three parts: the verb, the first argument and the rest with its spaces, so "type
        // name John Smith" gives parts[2] = "John Smith".
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        // arg is everything after the first space, e.g. "tap Sign in" gives "Sign in".
        String arg = parts.length > 1 ? line.substring(line.indexOf(' ') + 1) : "";
        // While the app is closed only launch is accepted; while it is open launch is refused.
        if (stack.isEmpty() != verb.equals("launch")) {
            throw new IllegalStateException(stack.isEmpty() ? "the app is closed: launch opens it" : "the app is open");
        }
        switch (verb) {
            case "launch":
                launch();
                return;
            case "show":
                // show does nothing itself, but still settles below, and run prints the screen.
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" settles for up to 1500 ms. It returns
                // before the 5-second settle at the end, and it can stop early once the screen is
                // quiet.
                settle((long) (Double.parseDouble(arg) * 1000));
                return;
            case "back":
                Dialog dialog = showingDialog();
                // back closes the top layer first: a showing pop-up menu, then a dialog, and only
                // then the activity.
                if (popupMenu() != null) popupMenu().dismiss();
                else if (dialog != null) dialog.dismiss();
                else top().onBackPressed();
                break;
            case "tap":
                tap(arg);
                break;
            case "type": {
                View view = find(parts[1]);
                // The field is touched first, then a keyboard puts in one letter at a time.
                view.requestFocus();
                ((TextView) view).setText("");
                // Each letter goes in by append, so a text watcher sees one change per letter.
                // With no text given, the field is only cleared.
                for (char letter : (parts.length > 2 ? parts[2] : "").toCharArray()) {
                    ((TextView) view).append(String.valueOf(letter));
                }
                break;
            }
            case "set": {
                View view = find(parts[1]);
                // Spinner items match by their string form, ignoring case. With several matches
                // the last one is selected, and a value nothing matches leaves the selection as it
                // was. Other view types are left alone.
                if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    for (int i = 0; i < spinner.getCount(); i++) {
                        if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(parts[2])) spinner.setSelection(i);
                    }
                } else if (view instanceof NumberPicker) {
                    ((NumberPicker) view).setValue(Integer.parseInt(parts[2]));
                }
                break;
            }
            case "date": {
                // The month in the text counts from 1 and DatePicker's from 0, so 2020-03-05
                // becomes updateDate(2020, 2, 5). With no DatePicker on screen the call fails, and
                // run prints the error.
                String[] ymd = arg.split("-");
                DatePicker picker = findType(root(), DatePicker.class);
                picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            }
            case "pick": {
                if (pendingPick == null) throw new IllegalStateException("no file picker is open");
                // The file goes back as RESULT_OK with a file uri of its absolute path, under the
                // intent that started the picker.
                Intent data = new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile()));
                shadowOf(top()).receiveResult(pendingPick.intent, Activity.RESULT_OK, data);
                // Cleared so that one picker start is answered only once.
                pendingPick = null;
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action " + verb);
        }
        // Up to 5 seconds for the action's effects, such as network answers, to show.
        settle(5000);
    }

    private void tap(String target) {
        // A target is tried in this order: pop-up menu items, views by id or text, bottom
        // navigation and drawer menus, autocomplete suggestions, and options menu items when no
        // dialog shows.
        PopupMenu popup = popupMenu();
        if (popup != null) {
            // A pop-up menu takes the tap: the item is picked through the menu's own listener.
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (matches(popup.getMenu().getItem(i), target)) {
                    popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
                    popup.dismiss();
                    return;
                }
            }
            throw new IllegalArgumentException("the pop-up menu has no " + target);
        }
        View view = findOrNull(target);
        if (view != null) {
            View parent = (View) view.getParent();
            // Climbs from the found view to the ancestor that is a direct child of the nearest
            // AdapterView, which is the row holding it. Outside any AdapterView, view stays the
            // same.
            while (parent != null && !(parent instanceof AdapterView) && parent.getParent() instanceof View) {
                if (parent.getParent() instanceof AdapterView) {
                    view = parent;
                }
                parent = (View) parent.getParent();
            }
            // A row of an AdapterView goes through performItemClick, so the list's item listener
            // gets its position and id. RecyclerView is not an AdapterView, so its rows take the
            // performClick path below.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                // A tap lands on the nearest view that listens for it, as on a screen.
                while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // If no ancestor is clickable, the loop stops at the topmost view, and that view
                // gets the click.
                view.performClick();
            }
            return;
        }
        if (menuTap(root(), target)) return;
        if (suggestionTap(root(), target)) return;
        // Options menu items are not tried while a dialog shows.
        if (showingDialog() == null && clickOptionsItem(target)) return;
        throw new IllegalArgumentException("nothing to tap called " + target);
    }

    /**
     * The options menu, which an AppCompat toolbar holds itself.
     */
    private Menu optionsMenu() {
        // The toolbar's own menu is used when it has items. Otherwise it is the menu the shadow
        // recorded, which may be null.
        android.support.v7.widget.Toolbar toolbar = findType(top().getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        return toolbar != null && toolbar.getMenu().size() > 0 ? toolbar.getMenu() : shadowOf(top()).getOptionsMenu();
    }

    private boolean clickOptionsItem(String target) {
        Menu menu = optionsMenu();
        if (menu == null) return false;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (matches(item, target)) {
                // The activity's onOptionsItemSelected decides: an item it does not handle returns
                // false, which counts as no tap.
                return top().onOptionsItemSelected(item);
            }
        }
        return false;
    }

    private boolean menuTap(View view, String target) {
        // Only VISIBLE views are searched; a GONE or INVISIBLE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof BottomNavigationView) {
            BottomNavigationView navigation = (BottomNavigationView) view;
            Menu menu = navigation.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (matches(menu.getItem(i), target)) {
                    // Selecting the id through the view runs the tab's selection listener, as a
                    // tap does.
                    navigation.setSelectedItemId(menu.getItem(i).getItemId());
                    return true;
                }
            }
        }
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (matches(menu.getItem(i), target)) {
                    // performIdentifierAction calls the drawer menu's item listener, and its
                    // result decides whether the tap counts.
                    return menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (menuTap(((ViewGroup) view).getChildAt(i), target)) return true;
            }
        }
        return false;
    }

    /**
     * Picks a suggestion that a field with autocomplete offers.
     */
    private boolean suggestionTap(View view, String target) {
        if (view instanceof android.widget.AutoCompleteTextView && ((android.widget.AutoCompleteTextView) view).isPopupShowing()) {
            android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) view;
            for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++) {
                if (String.valueOf(field.getAdapter().getItem(i)).equalsIgnoreCase(target)) {
                    // As the suggestion list does: the text is replaced, then the field's listener
                    // hears which item was picked.
                    Object item = field.getAdapter().getItem(i);
                    // The listener gets a ListView holding the field's adapter, so
                    // getItemAtPosition on it returns the picked item. The view argument is null,
                    // and the position is also passed as the id.
                    android.widget.ListView list = new android.widget.ListView(field.getContext());
                    list.setAdapter(field.getAdapter());
                    field.setText(String.valueOf(item));
                    if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(list, null, i, i);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (suggestionTap(((ViewGroup) view).getChildAt(i), target)) return true;
            }
        }
        return false;
    }

    private boolean matches(MenuItem item, String target) {
        // An item matches its title, ignoring case, or the entry name of its id, exactly.
        return String.valueOf(item.getTitle()).equalsIgnoreCase(target) || target.equals(idName(item.getItemId()));
    }

    private PopupMenu popupMenu() {
        // Only the latest pop-up menu counts, and only while it shows.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = showingDialog();
        // Searching and printing work in the showing dialog's window when there is one, so views
        // behind a dialog are out of reach.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String target) {
        View view = findOrNull(target);
        if (view == null) throw new IllegalArgumentException("no view called " + target);
        return view;
    }

    private View findOrNull(String target) {
        // Measuring and laying out first makes views that only appear in a layout pass, such as
        // RecyclerView rows, part of the tree.
        layout(root());
        return search(root(), target);
    }

    private View search(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // An id match is checked before a text match. The search is depth-first, so the first
        // visible match in child order is returned.
        if (target.equals(idName(view.getId()))) return view;
        // Text fields match only by id, so typed text cannot be tapped. Other text is trimmed and
        // compared ignoring case: "sign in" finds " Sign In ".
        if (view instanceof TextView && !(view instanceof EditText)
                && ((TextView) view).getText().toString().trim().equalsIgnoreCase(target)) return view;
        if (view instanceof DrawerLayout) {
            // An open drawer lies over the content: a tap reaches the drawer alone.
            for (int i = 1; i < ((ViewGroup) view).getChildCount(); i++) {
                // Child 0 is taken as the content. The first visible child after it is searched,
                // and its result is returned even when null, so the content cannot be reached
                // while a drawer shows.
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) return search(((ViewGroup) view).getChildAt(i), target);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    private <T> T findType(View view, Class<T> type) {
        // Depth-first, including the view itself; returns null when no view of the type is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String idName(int id) {
        // NO_ID is -1, and 0 also means no id. An id with no resource entry name gives null and
        // cannot be targeted by name.
        if (id == View.NO_ID || id == 0) return null;
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void layout(View root) {
        // Measured to exactly 1080x2400, the size of the frame canvas, and placed at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private void print() {
        System.out.print(screen());
        // The latest toast is printed once: reset clears it so the next print does not repeat it.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
            ShadowToast.reset();
        }
    }

    /**
     * What the screen shows, as print writes it.
     */
    private String screen() {
        if (stack.isEmpty()) return "";
        // The header names the top activity's class and adds "(dialog)" while a dialog shows.
        StringBuilder out = new StringBuilder("=== " + top().getClass().getSimpleName() + (showingDialog() != null ? " (dialog)" : "") + " ===\n");
        layout(root());
        printView(root(), "", out);
        // A showing pop-up menu wins; otherwise the options menu is shown, but only when no dialog
        // shows. Hidden items are left out, and an empty line is not printed.
        Menu menu = popupMenu() != null ? popupMenu().getMenu() : showingDialog() == null ? optionsMenu() : null;
        if (menu != null) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append("]");
            }
            if (items.length() > 0) out.append(popupMenu() != null ? "pop-up menu:" : "menu:").append(items).append("\n");
        }
        return out.toString();
    }

    private void printView(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view.getId());
        String line = null;
        // Open autocomplete suggestions are listed above the field, each in angle brackets.
        if (view instanceof android.widget.AutoCompleteTextView && ((android.widget.AutoCompleteTextView) view).isPopupShowing()) {
            android.widget.ListAdapter adapter = ((android.widget.AutoCompleteTextView) view).getAdapter();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < adapter.getCount(); i++) items.append(" <").append(adapter.getItem(i)).append(">");
            out.append(indent).append("suggestions:").append(items).append("\n");
        }
        if (view instanceof CompoundButton) {
            // CompoundButton is tested before EditText and TextView because it is a TextView too.
            // Checked shows as (x), unchecked as ( ), followed by the label.
            line = "(" + (((CompoundButton) view).isChecked() ? "x" : " ") + ") " + ((TextView) view).getText();
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // A field shows its text in brackets, then its hint and any error set on it.
            line = "[" + edit.getText() + "]" + (edit.getHint() != null ? " hint: " + edit.getHint() : "")
                    + (edit.getError() != null ? " ERROR: " + edit.getError() : "");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows its hint, as on a screen.
            CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint();
            if (shown.length() > 0 || text.getError() != null) {
                // Clickable text shows in angle brackets, marking what tap can reach; other text
                // shows in quotes. A view with no text, no hint and no error prints no line.
                line = (view.isClickable() ? "<" + shown + ">" : "\"" + shown + "\"")
                        + (text.getError() != null ? " ERROR: " + text.getError() : "");
            }
        } else if (view instanceof android.webkit.WebView) {
            // Only HTML loaded through loadDataWithBaseURL is shown, flattened to text; a page
            // loaded any other way prints as [web page].
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL();
            line = page == null ? "[web page]" : "\"" + android.text.Html.fromHtml(page.data).toString().trim() + "\"";
        } else if (view instanceof Spinner) {
            line = "{" + ((Spinner) view).getSelectedItem() + "}";
        } else if (view instanceof NumberPicker) {
            line = "{" + ((NumberPicker) view).getValue() + "}";
        } else if (view instanceof ImageView && id != null) {
            // An image prints only when it has a named id.
            line = "[image]";
        } else if (view instanceof RecyclerView) {
            // Prints the adapter's item count; the laid-out rows follow as indented children.
            line = "list of " + ((RecyclerView) view).getAdapter().getItemCount();
        } else if (view instanceof BottomNavigationView || view instanceof NavigationView) {
            Menu menu = view instanceof BottomNavigationView ? ((BottomNavigationView) view).getMenu() : ((NavigationView) view).getMenu();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                // A star marks the checked item, e.g. "tabs: *[A] [B]".
                items.append(menu.getItem(i).isChecked() ? " *" : " ").append("[").append(menu.getItem(i).getTitle()).append("]");
            }
            line = (view instanceof NavigationView ? "drawer:" : "tabs:") + items;
        }
        if (line != null) {
            out.append(indent).append(line).append(id != null ? "  #" + id : "").append("\n");
        }
        // Spinner and bottom navigation children are skipped, because the view's own line already
        // shows the selection or the tabs. Children are indented two more spaces only under a view
        // that printed a line.
        if (view instanceof ViewGroup && !(view instanceof Spinner) && !(view instanceof BottomNavigationView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), line != null ? indent + "  " : indent, out);
            }
        }
    }

    /**
     * The timing of android.graphics.Interpolator, which a device's graphics library does and
     * Robolectric leaves out: there every fade is still running, so a view whose scroll bars fade
     * (a ScrollView, the drawer's menu) asks for frame after frame and the main looper never goes
     * idle. Values move in a line from one key frame to the next and stay at the last.
     */
    @Implements(android.graphics.Interpolator.class)
    public static class ShadowInterpolator {
        /**
         * Key frames by index; both maps share the same keys. The TreeMap iterates indexes in
         * ascending order, and timeToValues relies on their times ascending in that order too.
         */
        private final TreeMap<Integer, Integer> times = new TreeMap<>();
        private final TreeMap<Integer, float[]> frames = new TreeMap<>();

        @Implementation
        protected void setKeyFrame(int index, int msec, float[] values, float[] blend) {
            times.put(index, msec);
            // The values are copied, so the caller may reuse its array. blend is ignored, so
            // values move in a straight line between frames.
            frames.put(index, values.clone());
        }

        @Implementation
        protected android.graphics.Interpolator.Result timeToValues(int msec, float[] values) {
            Integer previous = null;
            for (int index : times.keySet()) {
                // Finds the first key frame later than msec. With frames at 0 ms (value 0) and 200
                // ms (value 1), msec 50 gives share 50/200 = 0.25, value 0.25 and NORMAL.
                if (msec < times.get(index)) {
                    float share = previous == null ? 0 : (msec - times.get(previous)) / (float) (times.get(index) - times.get(previous));
                    for (int i = 0; i < values.length; i++) {
                        float from = frames.get(previous == null ? index : previous)[i];
                        values[i] = from + share * (frames.get(index)[i] - from);
                    }
                    // Before the first key frame, share is 0, so the values are that frame's
                    // values, with FREEZE_START.
                    return previous == null ? android.graphics.Interpolator.Result.FREEZE_START : android.graphics.Interpolator.Result.NORMAL;
                }
                previous = index;
            }
            // At or past the last frame's time, the values copy the last frame and FREEZE_END
            // reports the animation done, which lets the looper go idle. With no key frames,
            // values stays as given.
            if (previous != null) System.arraycopy(frames.get(previous), 0, values, 0, values.length);
            return android.graphics.Interpolator.Result.FREEZE_END;
        }
    }
}
