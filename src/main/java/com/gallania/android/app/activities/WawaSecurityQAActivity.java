/*
 * Lets the user pick one security question from a shuffled list and type its answer, then returns
 * that question and answer to the caller. onCreate loads the question pool and reads from the
 * launching intent the three already chosen question/answer pairs and a 1-based slot index.
 * onResume builds one row per question, putting the slot's current question first and leaving out
 * every saved question. Tapping a question's text hides the answer field of the previously
 * selected row and shows that row's field, keeping any typed answer in displayedQuestions. Done,
 * from the menu or the keyboard, finishes with result code 111 carrying the question and answer,
 * but an empty answer keeps the screen open.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.SecurityQuestionModel;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WawaSecurityQAActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Pool of selectable questions. It comes from the application state or, when that has none,
     * from the string-array resource with empty answers.
     */
    private List<SecurityQuestionModel> allQuestions;
    /**
     * The three questions and answers already chosen, as passed in the intent extras; the slots
     * stay null when the intent has no extras.
     */
    private SecurityQuestionModel[] savedQuestions = new SecurityQuestionModel[3];
    /**
     * Copies shown as rows, in row order: element i is the row whose question text has id i and
     * whose answer field has tag i. It stays empty until the first onResume builds the rows.
     */
    private List<SecurityQuestionModel> displayedQuestions = new ArrayList<>();
    /**
     * Arrives 1-based as the "qaindex" extra and is decremented in onCreate, so -1 means no slot;
     * for example, qaindex 2 selects savedQuestions[1].
     */
    private int qaIndex = 0;
    /**
     * The extras keys read in onCreate and written in submitAnswer are literals with the same
     * values as these constants.
     */
    public static final String ANSWER1 = "a1";
    public static final String ANSWER2 = "a2";
    public static final String ANSWER3 = "a3";
    public static final String QUESTION1 = "q1";
    public static final String QUESTION2 = "q2";
    public static final String QUESTION3 = "q3";
    public static final String QAINDEX = "qaindex";

    /**
     * Index of the row whose answer field is active, or -1 when none is; it also equals the view
     * id of that row's question text.
     */
    private int selectedPosition = -1;
    private String selectedQuestionText;
    private String selectedAnswer;
    /**
     * Answer field of the selectedPosition row; null until a row is tapped or a row with an answer
     * is built.
     */
    private EditText activeAnswerEdit;

    public static final String TAG = WawaSecurityQAActivity.class
            .getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_qa_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.security_question);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        WawaUiUtil.overrideFonts(WawaSecurityQAActivity.this,
                findViewById(android.R.id.content));

        selectedAnswer = "";
        selectedQuestionText = "";

        final AppInstanceStates appInstanceStates = (AppInstanceStates) getApplication();

        if (appInstanceStates.securityQuestions != null)
            allQuestions = appInstanceStates.securityQuestions.securityQuestions;
        // Without extras the slots stay null and qaIndex stays 0. With extras but no "qaindex"
        // key, getInt gives 0. Either way the decrement below yields -1.
        if (getIntent().getExtras() != null) {
            savedQuestions[0] = new SecurityQuestionModel();
            savedQuestions[1] = new SecurityQuestionModel();
            savedQuestions[2] = new SecurityQuestionModel();

            savedQuestions[0].question = getIntent().getExtras()
                    .getString("q1");
            savedQuestions[1].question = getIntent().getExtras()
                    .getString("q2");
            savedQuestions[2].question = getIntent().getExtras()
                    .getString("q3");

            savedQuestions[0].answer = getIntent().getExtras().getString("a1");
            savedQuestions[1].answer = getIntent().getExtras().getString("a2");
            savedQuestions[2].answer = getIntent().getExtras().getString("a3");

            qaIndex = getIntent().getExtras().getInt("qaindex");
        }
        qaIndex--;
        if (allQuestions == null) {
            allQuestions = new ArrayList<>();
            String[] ques_arr = getResources().getStringArray(
                    R.array.securityquestions);
            List<String> ques = Arrays.asList(ques_arr);
            for (String q : ques) {
                allQuestions.add(new SecurityQuestionModel(q, ""));
            }
        }
        appInstanceStates.sendScreenView(getLocalClassName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to an already built screen keeps its rows and typed answers; only the
        // foreground flag is updated.
        if (!displayedQuestions.isEmpty()) {
            if (AppInstanceStates.getAppInstanceStates().wasBackgrounded()) {
                AppInstanceStates.getAppInstanceStates().flagForegrounded();
            }
            return;
        }

        // Shuffling a list of indices instead of allQuestions leaves the order of the shared pool
        // unchanged.
        List<Integer> randomQuestions = new ArrayList<>(allQuestions.size());

        for (int i = 0; i < allQuestions.size(); i++) {
            randomQuestions.add(i);
        }
        Collections.shuffle(randomQuestions);
        displayedQuestions.clear();
        SecurityQuestionModel pickedQuestion = null;
        // The slot's own question goes first, as row 0, together with its answer, so the
        // row-building loop opens it for editing.
        if (qaIndex != -1) {
            pickedQuestion = savedQuestions[qaIndex];
        }
        if (pickedQuestion != null && !TextUtils.isEmpty(pickedQuestion.question)) {
            SecurityQuestionModel modelToDisplay = new SecurityQuestionModel();
            modelToDisplay.question = pickedQuestion.question;
            modelToDisplay.answer = pickedQuestion.answer;
            modelToDisplay.id = pickedQuestion.id;
            displayedQuestions.add(modelToDisplay);
        }
        // Every saved question is skipped, the picked one included, so it is not listed twice and
        // questions held by other slots cannot be chosen again. Matching ignores case, so "Pet
        // name?" and "pet name?" count as the same question.
        for (int k = 0; k < allQuestions.size(); k++) {
            SecurityQuestionModel model = allQuestions.get(randomQuestions
                    .get(k));
            boolean valid = true;
            for (int i = 0; i < savedQuestions.length; i++) {
                SecurityQuestionModel savedModel = savedQuestions[i];
                if (savedModel != null && !TextUtils.isEmpty(savedModel.question)
                        && model.question
                        .equalsIgnoreCase(savedModel.question)) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                SecurityQuestionModel modelToDisplay = new SecurityQuestionModel();
                modelToDisplay.question = model.question;
                modelToDisplay.answer = model.answer;
                modelToDisplay.id = model.id;
                displayedQuestions.add(modelToDisplay);
            }
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
        // onResume shuffles and builds the list only while none is shown, so old rows are
        // cleared first.
        layout.removeAllViews();
        for (int i = 0; i < displayedQuestions.size(); i++) {
            View itemView;
            SecurityQuestionModel questionBean = displayedQuestions.get(i);
            itemView = LinearLayout.inflate(this,
                    R.layout.list_item_security_questions, null);
            TextView qText = (TextView) itemView
                    .findViewById(R.id.questionText);
            EditText aEdit = (EditText) itemView.findViewById(R.id.answerEdit);
            qText.setText(questionBean.question);
            // The id and tag let onClick map a tapped question back to its row index and find that
            // row's answer field with findViewWithTag.
            qText.setId(i);
            qText.setTypeface(AppInstanceStates.FONT_REGULAR);
            qText.setOnClickListener(this);

            aEdit.setTag(i);
            aEdit.setTypeface(AppInstanceStates.FONT_REGULAR);
            aEdit.setOnEditorActionListener(editorActionListener);
            // A row with an answer gets a visible, prefilled field and becomes the selection. If
            // several rows have answers, the last one built wins.
            if (!TextUtils.isEmpty(questionBean.answer)) {
                activeAnswerEdit = aEdit;
                activeAnswerEdit.setText(questionBean.answer);
                selectedQuestionText = qText.getText().toString();
                selectedPosition = i;
            } else {
                aEdit.setVisibility(View.GONE);
            }
            WawaUiUtil.overrideFonts(WawaSecurityQAActivity.this, itemView);
            layout.addView(itemView);
        }

        if (AppInstanceStates.getAppInstanceStates().wasBackgrounded()) {
            AppInstanceStates.getAppInstanceStates().flagForegrounded();
        }
    }

    /**
     * Either the keyboard's Done action or Enter submits. The event is consumed even when the
     * answer is empty, so nothing else handles it.
     */
    final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public final boolean onEditorAction(TextView v, int actionId,
                                            KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String answer = ((EditText) v).getText().toString();
                if (validateAnswer(answer)) {
                    submitAnswer();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Rejects only null or empty text; an answer of spaces passes.
     */
    public boolean validateAnswer(String answer) {
        boolean valid = true;
        if (TextUtils.isEmpty(answer)) {
            valid = false;
        }
        return valid;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only touch the keyboard while the answer field is still attached to a window.
        if (activeAnswerEdit != null && activeAnswerEdit.getWindowToken() != null) {
            WawaUiUtil.showSoftKeyboard(WawaSecurityQAActivity.this,
                    activeAnswerEdit, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                submitAnswer();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitAnswer() {
        Crittercism.leaveBreadcrumb("Done Button Pressed");
        boolean valid = true;
        // With no row selected, the activity finishes without calling setResult, so the caller
        // gets the default cancelled result.
        if (selectedPosition >= 0) {
            selectedAnswer = activeAnswerEdit.getText().toString();
            valid = !TextUtils.isEmpty(selectedAnswer);
            // An empty answer returns before finish, so the user stays on the screen to type one.
            if (!valid) {
                return;
            }
            Intent intent = new Intent();
            // The chosen pair is always put under "q1" and "a1", whatever slot qaIndex pointed at.
            intent.putExtra("q1", selectedQuestionText);
            intent.putExtra("a1", selectedAnswer);
            setResult(111, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        Crittercism.leaveBreadcrumb("Question Pressed");
        // Tapping the question that is already selected does nothing.
        if (v.getId() != selectedPosition) {
            if (selectedPosition != -1) {
                SecurityQuestionModel s = displayedQuestions
                        .get(selectedPosition);
                String answer = activeAnswerEdit.getText().toString();
                // An empty field does not overwrite an answer stored earlier for that row.
                if (!TextUtils.isEmpty(answer)) {
                    s.answer = answer;
                }
                activeAnswerEdit.setVisibility(View.GONE);
            }
            selectedPosition = v.getId();
            SecurityQuestionModel s = displayedQuestions.get(selectedPosition);
            selectedQuestionText = ((TextView) v).getText().toString();
            LinearLayout rootView = (LinearLayout) findViewById(R.id.linearLayout);
            // getChildAt(selectedPosition) finds the right row because onResume adds rows in
            // displayedQuestions order to a layout it emptied first.
            LinearLayout view = (LinearLayout) rootView
                    .getChildAt(selectedPosition);
            activeAnswerEdit = (EditText) view.findViewWithTag(selectedPosition);
            // A stored answer, typed before the user switched away from this row, is put back into
            // the field.
            if (s != null && !TextUtils.isEmpty(s.answer)) {
                activeAnswerEdit.setText(s.answer);
            }
            activeAnswerEdit.setVisibility(View.VISIBLE);
            activeAnswerEdit.requestFocus();

            WawaUiUtil.showSoftKeyboard(WawaSecurityQAActivity.this,
                    activeAnswerEdit, false);
        }
    }
}
