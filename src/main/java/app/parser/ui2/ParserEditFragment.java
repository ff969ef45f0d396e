/*
 * Edits one parser's header (caption, identifier, expression flag and image) together with its
 * list of sender phones. The parser comes from the fragment arguments and fills the form in
 * onCreateView. In onResult, getEntity writes the form back into that same object before it is
 * handed to the ParserMediaHandler or the activity. Results arrive as onResult request codes and
 * through small listener objects (AccessibilityListener, PhoneSelectListener, ParserPhoneListener,
 * DispatchCallback) that call back into this fragment's fields. Phones added from dialogs go into
 * the parser, and refreshPhoneList rebuilds the adapter from it.
 */
package app.parser.ui2;

import kotlin.jvm.internal.Intrinsics;
import editor.dialogs.ActionDialogFragment;
import editor.dialogs.ConfirmDialog;
import editor.dialogs.PhoneEditFragment;

import app.parser.actions.ParserMediaHandler;
import app.ui.adapters.PhoneAdapter;
import app.backup.DispatchCallback;
import app.export.AppSettings;
import app.export.BackupFiles;
import app.ui.items.ListItem;
import observer.GlobalLayoutHandler;
import app.expression.picker.OperandMenuList;
import popup.PopupItemClickListener;
import popup.PopupMenuController;
import recycler.BaseEntityAdapter;
import app.settings.FileChecker;
import app.settings.FileManager;
import ui.ClickHandler;
import ui.MenuEntryAdapter;
import androidx.core.content.ContextCompat;
import android.content.pm.PackageManager;
import app.widget.ViewHolderController;
import app.widget.PhoneBook;

import layout.InflateOptions;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.comparators.PhoneComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;
import com.eldebex.smsparser.parser.view.MenuButtonView;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;


import androidx.appcompat.widget.ListPopupWindow;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import java.util.ArrayList;
import java.util.Collections;

public class ParserEditFragment extends ParserFragmentBase {

    /**
     * Set on menuButton in onCreateView; the USSD dialog in onResult gets its own
     * AccessibilityListener instead of this one.
     */
    public final AccessibilityListener menuListener = new AccessibilityListener(this);

    public final ClickHandler imageClickListener = new ClickHandler(7, this);

    /**
     * Parcelable from the arguments. getEntity, the phone listeners' addPhone calls and
     * refreshPhoneList all work on this one object, so it holds the unsaved edits.
     */
    public Parser	parser;

    public EmptyRecyclerView phoneList;
    /**
     * Not assigned here; each use checks it for null, and onDetach clears it so that results after
     * detaching do nothing.
     */
    public ParserMediaHandler parserListener;
    /**
     * Built in onCreateView and null until then.
     */
    public PopupMenuController popup;

    public CheckBox			    expressionCheck;
    public EditText			    identifierInput;
    public View				    imageContainer;
    public ImageView			    imageView;
    public MenuButtonView		    menuButton;
    public RequiredEditTextView	captionInput;
    public TextView				imageLabel;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Parser under this key; a fragment created without arguments
        // fails here.
        parser = (Parser) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflateContent(inflater, container, com.eldebex.smsparser.parser.R.layout.parser_edit_fragment,
                new InflateOptions(false, true, false, null),
                R.menu.menu_fragment, 0);

        captionInput 	= rootView.findViewById(com.eldebex.smsparser.parser.R.id.caption_input);
        identifierInput	= rootView.findViewById(com.eldebex.smsparser.parser.R.id.identifier_input);
        expressionCheck	= rootView.findViewById(com.eldebex.smsparser.parser.R.id.parser_expression);
        imageContainer 	= rootView.findViewById(com.eldebex.smsparser.parser.R.id.image_container);
        imageView 		= rootView.findViewById(com.eldebex.smsparser.parser.R.id.image_view);
        imageLabel 		= rootView.findViewById(com.eldebex.smsparser.parser.R.id.image_label);
        menuButton		= rootView.findViewById(com.eldebex.smsparser.parser.R.id.menu_button);
        phoneList 		= findRecyclerView(rootView, 0);

        ViewTreeObserver observer 	= imageView.getViewTreeObserver();

        observer.addOnGlobalLayoutListener(new GlobalLayoutHandler(5, this));

        captionInput.setText(parser.getCaption());
        identifierInput.setText(parser.getIdentifier());
        expressionCheck.setChecked(parser.isExpression());

        menuButton.setActionListener(menuListener);

        // Popup menu anchored to the menu button, 200dp wide
        ArrayList items = new OperandMenuList(this);
        Context context = getActivity();
        MenuButtonView anchor = menuButton;
        ListItem[] entries = (ListItem[]) items.toArray(new ListItem[0]);
        PopupMenuController manager = new PopupMenuController();
        manager.owner = this;
        manager.entries = entries;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 200 is scaled by display density and
        // truncated: at density 2.75 the popup is 550 pixels wide, and at 1.5 it is 300.
        int width = (int) TypedValue.applyDimension(1, 200.0F, context.getResources().getDisplayMetrics());
        ListPopupWindow listPopup = new ListPopupWindow(context);

        manager.popupWindow = listPopup;
        listPopup.setAnchorView(anchor);
        listPopup.setWidth(width);

        MenuEntryAdapter adapter = new MenuEntryAdapter(context, entries);
        manager.popupWindow.setAdapter(adapter);

        ListPopupWindow window = manager.popupWindow;
        // Modal also makes the popup window focusable.
        window.setModal(true);
        // Clicks go to a listener that holds the controller, which carries the owner and entries
        // set above.
        manager.popupWindow.setOnItemClickListener(new PopupItemClickListener(manager));

        // Assigned only once the window is fully set up; AccessibilityListener.onAction reads
        // popup.popupWindow when the menu button is pressed.
        popup = manager;

        // Both helpers read the views found above and the parser from onCreate, so these calls
        // must stay after those assignments.
        updateImage();
        refreshPhoneList();

        return rootView;
    }

    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int position, MenuItem item, BaseEntity entity, View view) {
        // The entity comes from the phone list adapter, whose rows are the parser's Phone objects.
        Phone phone = (Phone) entity;
        ActionDialogFragment frag = null;
        switch(item.getItemId()) {
            case com.eldebex.smsparser.parser.R.id.edit:
                frag	= PhoneEditFragment.newInstance(phone);
                // Kind 0 adds the returned phone to the parser and rebuilds the list when the edit
                // dialog reports it.
                frag.resultListener = new PhoneSelectListener(this, 0);
                frag.show(getActivity());
                break;
            case com.eldebex.smsparser.parser.R.id.delete:
                // A null message gives the dialog's default text; on confirm the DispatchCallback
                // receives this fragment, the phone and code 9.
                frag	= ConfirmDialog.newInstance(null);
                ((ConfirmDialog)frag).callback	= new DispatchCallback(this, phone, 9);
                frag.show(getActivity());
        }

    }

    @Override
    public final void onNavigateBack() {
        // Confirming goes to ParserPhoneListener.onConfirm, which resets the parser handler if one
        // is attached. getEntity is not called on this path, so form edits are not written into
        // the parser.
        ActionDialogFragment frag	= ConfirmDialog.newInstance(getResources().getString(R.string.phone_addition_confirm));
        ((ConfirmDialog)frag).callback	= new ParserPhoneListener(this);
        frag.show(getActivity());
    }

    @Override
    public final String getTitle() {
        return getActivity().getResources().getString(R.string.parser_edit_title);
    }

    @Override
    public final void onResult(int requestCode, String result) {
        // Code 22 (Next) goes on only if validate passes. A handler of kind 3 queues the parser
        // for saving before opening the next step, the group list; any other kind only opens it.
        if (requestCode == 22) {
            if (this.validate()) {
                ParserMediaHandler listener = this.parserListener;
                if (listener != null) {
                    // getEntity copies the caption, identifier and check box into the parser
                    // before it is queued or passed on.
                    Parser current = (Parser)this.getEntity();
                    ParserActivity activity = listener.activity;
                    switch (listener.kind) {
                        case 3:
                            activity.viewModel.enqueueParser(current);
                            ParserActivity.openParserEditor(activity, current, true);
                            break;
                        default:
                            ParserActivity.openParserEditor(activity, current, true);
                            break;
                    }
                }
            }
        } else {
            ParserMediaHandler listener;
            Parser current;
            ActionDialogFragment frag;
            switch(requestCode) {
                // Codes 5, 6 and 7 open the icon picker for the synced parser with modes 1, 2 and
                // 3; with no handler attached they do nothing.
                case 5:
                    listener = this.parserListener;
                    if (listener != null) {
                        current = (Parser)this.getEntity();
                        listener.openIconPicker(current, 1);
                    }
                    break;
                case 6:
                    listener = this.parserListener;
                    if (listener != null) {
                        current = (Parser)this.getEntity();
                        listener.openIconPicker(current, 2);
                    }
                    break;
                case 7:
                    listener = this.parserListener;
                    if (listener != null) {
                        current = (Parser)this.getEntity();
                        listener.openIconPicker(current, 3);
                    }
                    break;
                case 8:
                    // A blank phone of type 1, the type ParserActionListener forwards to the phone
                    // picker; when the editor returns it, ParserPhoneListener adds it and rebuilds
                    // the list.
                    frag	= PhoneEditFragment.newInstance(new Phone("", 1));
                    frag.resultListener = new ParserPhoneListener(this);
                    frag.show(getActivity());
                    break;
                case 9:
                    ViewHolderController.getInstance().getClass();
                    // Without CALL_PHONE granted this code does nothing: no dialog and no
                    // permission request.
                    boolean permitted = ContextCompat.checkSelfPermission(requireContext(), "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
                    if (permitted) {
                        ViewHolderController	controller	= ViewHolderController.getInstance();
                        boolean available			= controller.isUssdAvailable();
                        // When USSD is usable, a blank type 2 phone is edited and then added
                        // through PhoneSelectListener kind 1. Otherwise the user is asked to open
                        // accessibility settings, which AccessibilityListener.onConfirm launches.
                        if (available) {
                            frag	= PhoneEditFragment.newInstance(new Phone("", 2));
                            frag.resultListener = new PhoneSelectListener(this, 1);
                            frag.show(getActivity());
                        } else {
                            frag	= ConfirmDialog.newInstance(this.getResources().getString(R.string.ussd_service_accessibility_required));
                            ((ConfirmDialog)frag).callback	= new AccessibilityListener(this);
                            frag.show(this.getActivity());
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so that results arriving after detach skip the handler and its activity.
        this.parserListener = null;
    }

    @Override
    public final BaseEntity getEntity() {
        // Changes and returns the same parser object, so callers and any list holding it see the
        // form values; no copy is made.
        this.parser.setCaption(this.captionInput.getText().toString());
        this.parser.setIdentifier(this.identifierInput.getText().toString());
        this.parser.setExpression(this.expressionCheck.isChecked());
        return this.parser;
    }

    public final void updateImage() {
        // setOnClickListener replaces the previous listener, so setting it on each call still
        // leaves one listener.
        this.imageLabel.setOnClickListener(this.imageClickListener);
        // When the setting hides images, the container is gone and the parser image is not loaded.
        if (AppSettings.getInstance().isHideImages()) {
            this.imageContainer.setVisibility(View.GONE);
        } else {
            this.imageContainer.setVisibility(View.VISIBLE);
            // A null or empty image path shows the camera placeholder; a path whose file is
            // missing leaves the view as it was.
            if (this.parser.getImage() != null && !this.parser.getImage().isEmpty()) {
                ContextProvider checkerProvider	= FileChecker.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }

                FileChecker checker = (FileChecker)checkerProvider.getInstance(context);
                boolean exists = checker.exists(this.parser.getImage());
                if (exists) {
                    try {
                        ContextProvider	storageProvider	= FileManager.PROVIDER;
                        context		= AppContextHolder.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }

                        FileManager storage = (FileManager)storageProvider.getInstance(context);
                        Uri uri		= BackupFiles.getImageUri(storage, this.parser.getImage());
                        if (uri != null) {
                            // ImageView skips a set when the URI equals the current one, so
                            // clearing it first forces a reload; a file replaced under the same
                            // name then shows its new content.
                            this.imageView.setImageURI((Uri)null);
                            this.imageView.setImageURI(uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.imageView.setImageResource(R.drawable.baseline_photo_camera_24);
            }
        }

    }

    public final void refreshPhoneList() {
        ArrayList prepareRows = new ArrayList();
        if (this.parser.getPhones() != null) {
            for (Phone phone : this.parser.getPhones()) {
                // A sender added here gets its contact's name or the fallback, as loaded ones do.
                if (phone.ContactName == null) {
                    String name = PhoneBook.Companion.getInstance(getContext()).lookupContactName(phone.getValue());
                    // A null or empty lookup falls back to the contact_unknown string. A phone
                    // that already has a name is not looked up again, so a name found once stays.
                    phone.ContactName = name == null || name.isEmpty() ? getString(R.string.contact_unknown) : name;
                }
            }
            prepareRows.addAll(this.parser.getPhones());
        }

        // Only this copy is sorted; the parser's own phone list keeps its order.
        Collections.sort(prepareRows, new PhoneComparator());
        ArrayList<BaseEntity> initialRows = new ArrayList();
        initialRows.addAll(prepareRows);
        // A new adapter is built from the sorted rows and replaces any previous one on each call.
        PhoneAdapter adapter	= new PhoneAdapter(this.getActivity(), this, this.phoneList, 2131623948, false, R.layout.short_list_item, initialRows, 1);
        this.phoneList.setAdapter(adapter);
    }
}
