/*
 * Exercises the shared widgets on a bare AppCompatActivity. The single-choice picker and the time
 * picker are shown as dialogs; their lists are laid out by hand and a row is clicked. The input
 * layout and the PIN view are built directly and driven through their setters. Assertions read
 * what the callbacks collected and the resulting view state.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bigbangbutton.editcodeview.EditCodeView;
import app.ids.ViewIds;
import com.mivabex.R;
import com.mivabex.core.component.HWEditText;
import com.mivabex.core.component.HWPinCodeView;
import com.mivabex.core.component.HWTextInputLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

/** The pickers, input fields and PIN entry that the screens share. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, so the views are inflated under AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @Test
    public void singleChoicePickerReportsTheTappedPosition() {
        List<BottomSheetItem> cities = Arrays.asList(item("Ankara"), item("Istanbul"), item("Izmir"));
        List<Integer> chosen = new ArrayList<>();
        // The selection callback hands over a collection of positions, and addAll appends them to
        // chosen.
        new ItemSelectionDialog(activity, cities, false, null, chosen::addAll, null).show();
        // Idling the main looper runs what show posted, so the dialog's views exist.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.recyclerView);
        // Under Robolectric a RecyclerView has no child rows until it is measured and laid out.
        // Exactly 480 wide and up to 800 high gives room for all three items, so child 1 is the
        // second item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();

        assertEquals(Arrays.asList(1), chosen);
    }

    @Test
    public void sessionRequestPickerReportsTheDayAndTheTappedTime() {
        List<String> picked = new ArrayList<>();
        List<LocalDate> days = Arrays.asList(LocalDate.of(2030, 3, 4), LocalDate.of(2030, 3, 5));
        // The picker gets two time rows and two days. Tapping the second time row reports the
        // first day together with "11:00", and the listener joins the two with a T.
        new AppointmentsActionDialog(activity, Arrays.asList(item("10:00"), item("11:00")), "addCalendar", days, false, "Cancel",
                new AppointmentsActionDialog.ActionDialogListener() {
                    @Override
                    public void onSingleDateSelected(LocalDate day, String time, boolean isReset) {
                        picked.add(day + "T" + time);
                    }

                    @Override
                    public void onFilterApplied(List<LocalDate> days, ArrayList<Integer> statuses, boolean isReset) {
                    }
                }).show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView times = ShadowDialog.getLatestDialog().findViewById(R.id.appointmentsActionChoices);
        times.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        times.layout(0, 0, 480, 800);
        // The click goes to the row's tvItemContent view, not to the row itself.
        times.getChildAt(1).findViewById(ViewIds.tvItemContent).performClick();

        assertEquals(Arrays.asList("2030-03-04T11:00"), picked);
    }

    @Test
    public void inputAttributesLimitAndMaskTheField() {
        // Max length 4 and input type 128 are passed as raw attributes, as a layout would supply
        // them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hwMaxLength, "4")
                .addAttribute(R.attr.hwInputType, "128")
                .build();
        HWTextInputLayout input = new HWTextInputLayout(activity, attrs);
        HWEditText field = (HWEditText) input.findCachedView(ViewIds.HW_EDIT_TEXT);

        // Six digits are cut to the first four.
        input.setText("123456");

        assertEquals("1234", field.getText().toString());
        // The field's input type ends up as the text class with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
    }

    @Test
    public void pinCodeKeepsDigitsAndTypingInTheErrorStateReturnsToTheInput() {
        HWPinCodeView pin = new HWPinCodeView(activity, null);
        List<String> codes = new ArrayList<>();
        // The watcher is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        pin.setHWPinCodeWatcher(code -> {
            codes.add(code);
            return Unit.INSTANCE;
        });
        EditCodeView input = pin.findViewById(ViewIds.hwPinCodeInput);
        EditCodeView errorInput = pin.findViewById(ViewIds.hwPinCodeErrorInput);

        // The letter is dropped: "12a3" keeps "123", and the watcher is told "123".
        input.setCode("12a3");
        assertEquals("123", input.getCode());
        assertEquals("123", codes.get(codes.size() - 1));

        pin.showError("Wrong code");
        assertEquals(View.GONE, input.getVisibility());
        // Typing into the error input leaves the error state. The normal input shows again holding
        // the typed code, the error input hides, and the watcher receives the code.
        errorInput.setCode("1234");

        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, errorInput.getVisibility());
        assertEquals("1234", input.getCode());
        assertEquals("1234", codes.get(codes.size() - 1));
    }

    private static BottomSheetItem item(String content) {
        return new BottomSheetItem(content, null, false, true, R.color.colorBlack);
    }
}
