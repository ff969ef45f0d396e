/*
 * Edits a background entity in a two-page dialog: a general page with a level seek bar and a
 * click-action picker, and a page that chooses between a default, solid-colour or image
 * background. createContent builds both pages, binds the shared extension to the child views and
 * restores their state from its parameters. buildEntity writes the level back, lets the child
 * views write their data, and returns that same extension. validateRequiredFields runs the parent
 * check, then the click action, then requires parameter 27 when the image toggle is on.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;
import app.ui.adapters.TabPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.BackgroundTypeView;
import com.eldebex.smsparser.parser.view.ClickActionView;

import app.core.AppContextHolder;
import app.input.ActionListener2;
import app.parser.actions.MiscUtils;
import app.settings.FileChecker;
import app.settings.ToastHelper;

import java.util.ArrayList;

public class BackgroundPageFragment extends EntityEditorDialog
{
	public ViewPager pager;
	public BackgroundTypeView backgroundTypeView;
	public SeekBar levelSeekBar;
	public ClickActionView clickActionView;

	public static final int defaultIndex = 0;
	/**
	 * Created once per dialog and assigned as backgroundTypeView's listener in createContent.
	 */
	public final ActionListener2 changeListener = new ActionListener2(12, this);

	@Override
	public final void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		// Set after the parent's onCreate has run; turns deletion off for this dialog.
		allowDelete = false;
	}

	@Override
	public final View createContent(LayoutInflater inflater, ViewGroup container)
	{
		View fragmentView = inflater.inflate(R.layout.custom_panel, container, false);

		pager = fragmentView.findViewById(R.id.fragmentPager);

		// Titles and views are added in matching order, so tab 0 is the general page and tab 1 the
		// background page; the two lists must keep the same length and order.
		ArrayList<String> titles = new ArrayList<>();
		titles.add(getResources().getString(R.string.common_general));
		titles.add(getResources().getString(R.string.common_background));

		ArrayList<View> views = new ArrayList<>();

		View generalView = inflater.inflate(R.layout.fragmant_background, pager, false);
		levelSeekBar = generalView.findViewById(R.id.backLevelBar);
		clickActionView = generalView.findViewById(R.id.clickActionView);
		views.add(generalView);

		View backgroundView = inflater.inflate(R.layout.fragmant_controlled_background, pager, false);
		backgroundTypeView = backgroundView.findViewById(R.id.backTypeView);
		views.add(backgroundView);

		TabPagerAdapter adapter = new TabPagerAdapter(views, titles);
		pager.setAdapter(adapter);

		// Without a listener both lists stay empty, but bindExtension is still called with them.
		ArrayList<BaseEntity> textEntities = new ArrayList<>();
		if(listener != null)
		{
			textEntities.addAll(listener.getEntities(4));
		}

		ArrayList<BaseEntity> logicEntities = new ArrayList<>();
		if(listener != null)
		{
			logicEntities.addAll(listener.getEntities(1));
		}

		clickActionView.bindExtension(textEntities, logicEntities, extension);

		// Both are assigned before any toggle is selected below, so the view already holds them
		// when the selection runs.
		backgroundTypeView.extension = extension;
		backgroundTypeView.listener = changeListener;

		Parameter backParameter = extension.getParameter(3);
		Parameter orientParameter = extension.getParameter(27);

		// Parameter 3 takes priority over 27, so a stored colour selects the colour toggle even if
		// an image parameter also exists; a non-numeric value makes parseInt throw.
		if(backParameter != null)
		{
			backgroundTypeView.selectToggle(backgroundTypeView.colorToggle);
			backgroundTypeView.colorPicker.setColor(Integer.parseInt(backParameter.getValue()));
		}
		else if(orientParameter != null)
		{
			backgroundTypeView.selectToggle(backgroundTypeView.scaleToggle);

			Context context = AppContextHolder.context;
			if(context == null)
			{
				Intrinsics.throwUninitializedPropertyAccessException("context");
				throw null;
			}

			// Image mode is restored only when the stored path still exists; otherwise the scale
			// toggle stays selected with no radio change and no updateImage call.
			if(FileChecker.PROVIDER.getInstance(context).exists(orientParameter.getValue()))
			{
				Parameter sizeParameter = extension.getParameter(28);
				// Parameter 28 picks the scale radio, 1 to 4 mapping to center, fit-center,
				// center-crop and fit-XY; a missing parameter gives 0, which, like any other
				// number, leaves every radio as it was.
				int size = sizeParameter != null ? MiscUtils.parameterToInt(sizeParameter) : 0;

				CompoundButton radioButton = null;

				switch(size)
				{
					case 1:
						radioButton = backgroundTypeView.centerRadio;
						break;
					case 2:
						radioButton = backgroundTypeView.fitCenterRadio;
						break;
					case 3:
						radioButton = backgroundTypeView.centerCropRadio;
						break;
					case 4:
						radioButton = backgroundTypeView.fitXyRadio;
						break;
				}

				if(radioButton != null)
				{
					radioButton.setChecked(true);
				}
				// Runs whether or not a radio matched.
				backgroundTypeView.updateImage();
			}
		}
		else
		{
			// Neither a colour nor an image is stored, so the default toggle is selected.
			backgroundTypeView.selectToggle(backgroundTypeView.defaultToggle);
		}

		Parameter levelParameter = extension.getParameter(20);

		// The seek bar is zero-based and the stored level one-based: a stored "5" sets progress 4,
		// and buildEntity adds the 1 back.
		if(levelParameter != null)
		{
			int level = Integer.parseInt(levelParameter.getValue());
			levelSeekBar.setProgress(level - 1);
		}

		return fragmentView;
	}

	@Override
	public final BaseEntity buildEntity()
	{
		// Inverse of the load in createContent, so progress 0 is saved as level 1.
		extension.setParameter(20, levelSeekBar.getProgress() + 1);
		clickActionView.getData();
		backgroundTypeView.getData();
		return extension;
	}

	@Override
	public final boolean validateRequiredFields()
	{
		boolean result = super.validateRequiredFields();
		if(result)
		{
			// Short-circuits: the click action is checked only after the parent check passes, and
			// the background check only after both.
			result = clickActionView.validateSelection();
		}
		if(result)
		{
			BackgroundTypeView backgroundTypeView = this.backgroundTypeView;
			// Fails only when the image toggle is on and parameter 27 is absent; the colour and
			// default modes always pass. It reads the extension through backgroundTypeView, the
			// same object assigned in createContent.
			result = !(backgroundTypeView.scaleToggle.isChecked() && backgroundTypeView.extension.getParameter(27) == null);
			if(!result)
			{
				Context context = AppContextHolder.context;
				if(context == null)
				{
					Intrinsics.throwUninitializedPropertyAccessException("context");
					throw null;
				}
				ToastHelper.PROVIDER.getInstance(context).showPrefixedResource(R.string.entities_background_empty);
			}
		}
		return result;
	}
}
