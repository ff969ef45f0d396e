/*
 * Builds the RemoteViews tree for a home-screen app widget from a stored Widget record and pushes
 * it to AppWidgetManager. refreshWidget loads the widget record and all parsers, then calls
 * buildWidgetViews. buildWidgetViews sets the background and lays the widget's sorted expression
 * operands out in rows of fixed-width cells, sending each operand type to a text, image,
 * rendered-expression or buildOperandView branch. Cell layouts come from getLayout, and each
 * element, plus the root background last, gets its tap behaviour from bindClickIntent. The parsers
 * field is the shared state: buildWidgetViews stores the list there so the row lookup and
 * bindClickIntent's parser search can read it, so it must run before either.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.database.EntityStore;
import app.parser.actions.MiscUtils;
import app.settings.FileChecker;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.HistoryActivity;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.broadcast.ActionListener;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The only state is the context used for package names and PendingIntents, and the parser list
 * that each build replaces.
 */
public final class WidgetBuilder {

	/**
	 * Supplies the package name for every RemoteViews created here and the context for every
	 * PendingIntent.
	 */
	public final Context context;
	/**
	 * Raw list of Parser objects, replaced on each buildWidgetViews call and null until the first
	 * one; bindClickIntent and the row lookup iterate it.
	 */
	public ArrayList parsers;

	public WidgetBuilder(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Maps 1 to 10 onto widget_layout1 to widget_layout10, and any other value, including 0 or a
	 * negative, falls back to widget_layout1. buildWidgetViews passes a cell's column span, so a
	 * span of 3 gives widget_layout3, while filler cells use 1.
	 */
	public final RemoteViews getLayout(int layoutOption) {
		switch (layoutOption) {
			case 1:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout1);
			case 2:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout2);
			case 3:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout3);
			case 4:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout4);
			case 5:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout5);
			case 6:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout6);
			case 7:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout7);
			case 8:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout8);
			case 9:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout9);
			case 10:
				return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout10);
		}

		return new RemoteViews(this.context.getPackageName(), R.layout.widget_layout1);
	}

	/**
	 * The operand's extension must be non-null, which the caller guarantees by skipping operands
	 * without one. Parameter 4 picks the layout, parameter 5 picks which child view is shown, and
	 * parameter 3 sets that child's background colour. A non-numeric parameter 4 or 5 throws
	 * NumberFormatException out of this method, while a bad colour only falls back to black.
	 */
	public final RemoteViews buildOperandView(ExpressionOperand operand, boolean isOperation, boolean allowClick) {
		RemoteViews result = null;
		Parameter parameter = null;
		int fontSize = 14;
		if ((parameter = operand.getExtension().getParameter(4)) != null) {
			if (parameter.getValue() != null) {
				fontSize = Integer.parseInt(parameter.getValue());
			}
		}

		// Values outside 1 to 10 use widget_operand1, including the fallback of 14 when parameter
		// 4 is missing.
		switch (fontSize) {
			case 1:
			default:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand1);
				break;
			case 2:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand2);
				break;
			case 3:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand3);
				break;
			case 4:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand4);
				break;
			case 5:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand5);
				break;
			case 6:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand6);
				break;
			case 7:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand7);
				break;
			case 8:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand8);
				break;
			case 9:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand9);
				break;
			case 10:
				result = new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_operand10);
				break;
		}

		parameter = operand.getExtension().getParameter(5);
		// Starting id kept for formatting option 1 and any unlisted value, unless isOperation
		// replaces it in the default branch; the ids are resource ids used as they stand.
		int currentId = 2131297058;
		int formatingOption = 1;
		if (parameter != null && parameter.getValue() != null) {
			formatingOption = Integer.parseInt(parameter.getValue());
		}

		switch (formatingOption) {
			case 2:
				currentId = 2131297059;
				break;
			case 8:
				currentId = 2131297057;
				break;
			case 4:
				currentId = 2131297061;
				break;
			case 6:
				currentId = 2131297062;
				break;
			default:
				// isOperation is true only for the type 57 caller, and it changes only this
				// default choice.
				if (isOperation)
					currentId = 2131297060;
				break;
		}

		parameter = operand.getExtension().getParameter(3);
		int color = Color.BLACK;

		if (parameter != null && parameter.getValue() != null) {
			try {
				color = Integer.parseInt(parameter.getValue());
			} catch (Exception ex) {
				// keep the default color
			}
		}

		// Only the chosen child is made visible; the other children keep whatever visibility the
		// layout gives them.
		result.setViewVisibility(currentId, View.VISIBLE);
		result.setInt(currentId, "setBackgroundColor", color);

		// The click is bound to the same child, so the tap target matches the visible view.
		bindClickIntent(operand.getExtension(), result, currentId, allowClick);
		return result;
	}

	/**
	 * Returns null for a null widget. Otherwise it stores parsers for later lookups, then builds
	 * the background, the rows of operand cells and finally the root click handler, in that order.
	 */
	public final RemoteViews buildWidgetViews(Widget widget, ArrayList parsers, boolean allowClick) {
		if (widget == null)
			return null;

		this.parsers = parsers;

		int color = 0;
		int cMulti = 1; // number of columns in the widget
		Parameter parameter = null;

		RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_root_container);
		// Records a removal so the row container starts empty before the rows below are added.
		views.removeAllViews(R.id.widget_row_container);

		// Widget parameter 3 is read as the background colour; if it is missing or non-numeric,
		// color stays 0, which is a fully transparent ARGB value.
		if (widget.getExtension() != null)
			parameter = widget.getExtension().getParameter(3);
		if (parameter != null) {
			try {
				color = Integer.parseInt(parameter.getValue());
			} catch (Exception ex) {
				// keep the default color
			}
		}

		if (widget.getExtension() != null) {
			parameter = widget.getExtension().getParameter(27);
		}
		// A parameter 27 switches to the background-image branch, and its container is cleared
		// first so it holds only the layout added below.
		if (parameter != null) {
			views.removeAllViews(2131297056);
			// When AppContextHolder.context is not set, Intrinsics throws
			// UninitializedPropertyAccessException, so the throw null after it is never reached.
			final ContextProvider provider = FileChecker.PROVIDER;
			Context context = AppContextHolder.context;
			if (context == null) {
				Intrinsics.throwUninitializedPropertyAccessException("context");
				throw null;
			}
			FileChecker checker = (FileChecker) provider.getInstance(context);
			// The background layout and bitmap are added only when the file exists, but color is
			// still forced to 0 below in either case.
			if (checker.exists(parameter.getValue())) {
				Parameter typeParameter = null;
				if (widget.getExtension() != null)
					typeParameter = widget.getExtension().getParameter(28);
				int type = 0;
				if (typeParameter != null)
					type = MiscUtils.parameterToInt(typeParameter);

				RemoteViews backgroundView = null;
				// Parameter 28, read through MiscUtils.parameterToInt, picks background layout 1
				// to 4; a missing parameter (type 0) or any other value uses widget_background1.
				switch (type) {
					case 1:
						backgroundView = new RemoteViews(this.context.getPackageName(),
									  R.layout.widget_background1);
						break;
					case 2:
						backgroundView = new RemoteViews(this.context.getPackageName(),
									  R.layout.widget_background2);
						break;
					case 3:
						backgroundView = new RemoteViews(this.context.getPackageName(),
									  R.layout.widget_background3);
						break;
					case 4:
						backgroundView = new RemoteViews(this.context.getPackageName(),
									  R.layout.widget_background4);
						break;
					default:
						backgroundView = new RemoteViews(this.context.getPackageName(),
									  R.layout.widget_background1);
						break;
				}

				views.addView(2131297056, backgroundView);

				try {
					// A failed image load is printed and the layout stays without a bitmap; the
					// rest of the build continues.
					views.setImageViewBitmap(R.id.imageView1,
							App.services.getFileStorage().loadImage(parameter.getValue()));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// a background image replaces the background color
			color = 0;
		} else {
			// Without an image parameter, the bitmap is cleared explicitly.
			views.setImageViewBitmap(R.id.imageView1, null);
		}

		views.setInt(R.id.widget_background, "setBackgroundColor", color);

		// Widget parameter 20 is the column count, cMulti, and defaults to 1 when absent; a
		// non-numeric value throws NumberFormatException out of this method.
		if (widget.getExtension() != null)
			parameter = widget.getExtension().getParameter(20);
		if (parameter != null)
			cMulti = Integer.parseInt(parameter.getValue());

		if (widget.getExpression() != null && widget.getExpression().getExpressionOperands() != null) {
			// Sorting a copy leaves the widget's own operand collection in its stored order;
			// placement follows ExpresionOperandComparator.
			ArrayList operands = new ArrayList();
			operands.addAll(widget.getExpression().getExpressionOperands());
			Collections.sort(operands, new ExpresionOperandComparator());

			// A row collects cells until cMulti columns are filled or an operand asks for a column
			// behind the current one.
			RemoteViews row = new RemoteViews(this.context.getPackageName(), R.layout.widget_row);

			int currentColumn = 0;

			for (Object obj : operands) {
				ExpressionOperand operand = (ExpressionOperand) obj;
				// Operands without an extension are skipped and take no column.
				if (operand.getExtension() == null)
					continue;

				// columnPosior is the zero-based target column. Parameter 21 is one-based and is
				// capped at the column count: with cMulti 3, a value of 2 gives 1 and a value of 5
				// gives 2. Without it, the operand goes in the current column.
				int columnPosior = currentColumn;
				parameter = null;
				if ((parameter = operand.getExtension().getParameter(21)) != null) {
					columnPosior = Integer.parseInt(parameter.getValue());
					columnPosior = Math.min(columnPosior, cMulti) - 1;
				}

				// A target behind the current column ends the row: the row is padded with fillers
				// up to cMulti, added to the container, and a new row starts at column 0. For
				// example, currentColumn 2 with cMulti 3 and target 0 adds one filler, then
				// flushes.
				if (currentColumn > columnPosior) {
					// insert layout at the end
					for (int cCounter = currentColumn; cCounter < cMulti; cCounter++) {
						row.addView(2131297088, this.getLayout(1));
					}

					views.addView(R.id.widget_row_container, row);

					row = new RemoteViews(this.context.getPackageName(), R.layout.widget_row);
					currentColumn = 0;
				}

				// A target ahead of the current column is reached with fillers; currentColumn 0
				// and target 1 adds one filler.
				if (currentColumn < columnPosior) {
					for (; currentColumn < columnPosior; currentColumn++) {
						row.addView(2131297088, this.getLayout(1));
					}
				}

				// The column span comes from operand parameter 20, capped at cMulti, and defaults
				// to 1.
				int columnMulti = 1;
				if ((parameter = operand.getExtension().getParameter(20)) != null) {
					columnMulti = Math.min(Integer.parseInt(parameter.getValue()), cMulti);
				}

				// A span that does not fit the rest of the row pads that rest, so the cell wraps.
				// With cMulti 3, currentColumn 1 and span 3, fillers go into columns 1 and 2.
				if (currentColumn + columnMulti > cMulti) {
					for (; currentColumn < cMulti; currentColumn++) {
						row.addView(2131297088, this.getLayout(1));
					}
				}

				// A full row, whether from the padding above or from a previous cell ending
				// exactly at cMulti, is flushed before the cell is placed, so the cell starts a
				// fresh row.
				if (currentColumn == cMulti) {
					views.addView(R.id.widget_row_container, row);

					row = new RemoteViews(this.context.getPackageName(), R.layout.widget_row);
					currentColumn = 0;
				}

				// Operand types not matched below leave this cell empty, but it is still added and
				// takes its span.
				RemoteViews cell = this.getLayout(columnMulti);

				switch (operand.getType()) {
					// Renders the expression of the parser row whose id equals this operand's
					// idEntity, colours each of its operands, and reuses a cached rendering when
					// one exists.
					case 44:
						// render the expression of the referenced parser row
						ExpressionRenderer expressionRenderer = new ExpressionRenderer();
						final String idEntity = operand.getIdEntity();

						Row foundRow = null;
						// Searches every parser's rows in turn, and the first match wins; the exit
						// flag stops the outer loop too. With no match, no text view is added.
						for (Object pobj : this.parsers) {
							Parser parser = (Parser) pobj;
							if (parser.getRows() == null)
								continue;

							boolean exit = false;
							for (Row vRow : parser.getRows()) {
								if (vRow.getId().equals(idEntity)) {
									foundRow = vRow;
									exit = true;
									break;
								}
							}

							if (exit)
								break;
						}

						if (foundRow != null) {
							ArrayList evaluationOperandList = new ArrayList();
							if (foundRow.getExpression() != null
									&& foundRow.getExpression().getExpressionOperands() != null)
								evaluationOperandList.addAll(foundRow.getExpression()
										.getExpressionOperands());

							ArrayList overrideOperandList = new ArrayList();
							if (operand.getExtension() != null
									&& operand.getExtension().getExpression() != null
									&& operand.getExtension().getExpression()
											.getExpressionOperands() != null)
								overrideOperandList.addAll(operand.getExtension().getExpression()
										.getExpressionOperands());

							// The default colour for the row's operands is this operand's
							// parameter 3, or black if it is missing or non-numeric.
							Integer defaultColor = Color.BLACK;
							parameter = operand.getExtension().getParameter(3);
							if (parameter != null)
								try {
									defaultColor = Integer.valueOf(parameter.getValue());
								} catch (Exception ex) {
									// keep the default color
								}

							final HashMap<String, Integer> colorMap = new HashMap<String, Integer>();

							// For each operand of the found row, an override is looked up among
							// this operand's extension-expression operands by matching idEntity to
							// the row operand's id. Its parameter 3 gives the colour, keyed in
							// colorMap by the row operand's id.
							for (Object eobj : evaluationOperandList) {
								ExpressionOperand eOperand = (ExpressionOperand) eobj;

								ExpressionOperand neOperand = null;
								for (Object neObj : overrideOperandList) {
									ExpressionOperand nexOperand = (ExpressionOperand) neObj;

									if (nexOperand.getIdEntity().equals(eOperand.getId())) {
										neOperand = nexOperand;
										break;
									}
								}

								if (neOperand == null) {
									// A missing override is created locally with an initialised
									// extension so the parameter lookup below has an extension; it
									// is not added to overrideOperandList.
									neOperand = new ExpressionOperand();
									neOperand.setIdEntity(eOperand.getId());
								}

								if (neOperand.getExtension() == null)
									MiscUtils.initExtension(neOperand);

								Integer neColor = defaultColor;
								parameter = neOperand.getExtension().getParameter(3);
								if (parameter != null)
									try {
										neColor = Integer.valueOf(parameter.getValue());
									} catch (Exception ex) {
										// keep the default color
									}

								colorMap.put(eOperand.getId(), neColor);
							}

							CharSequence evaluationCharSequence = null;

							// cached rendering is stored as JSON with the text and its color spans
							StringCache stringCache = App.services.getCache();
							// Cached values are keyed by operand id within the widget's map, and
							// each holds JSON with text and a spans array of colour, start and
							// end. Once an entry exists and parses, it is used without
							// re-rendering the row.
							HashMap cachedValues = stringCache.readSpannedMap(widget.getId());
							if (cachedValues.containsKey(operand.getId())) {
								String cachedJson = (String) cachedValues.get(operand.getId());
								if (cachedJson != null && cachedJson.length() != 0) {
									try {
										JSONObject object = new JSONObject(cachedJson);
										SpannableString text = new SpannableString(object.getString("text"));
										evaluationCharSequence = text;
										JSONArray spans = object.getJSONArray("spans");
										int length = spans.length();
										for (int index = 0; index < length; index++) {
											JSONObject span = spans.getJSONObject(index);
											int spanColor = span.getInt("color");
											int spanStart = span.getInt("start");
											int spanEnd = span.getInt("end");
											// Spans whose offsets fall outside the text throw, and
											// that is handled by the catch below like any other
											// parse error.
											text.setSpan(new ForegroundColorSpan(spanColor), spanStart, spanEnd,
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
										evaluationCharSequence = null;
									}
								}

								// An entry that is present but empty or unreadable deletes the
								// whole spanned cache file for the widget, which also drops other
								// operands' entries, and then the text is rendered afresh.
								if (evaluationCharSequence == null)
									stringCache.deleteSpannedFile(widget.getId());
							}

							if (evaluationCharSequence == null) {
								// The colours must be set before renderExpression; the row's
								// operation flag, back step and splitter are passed through with
								// true.
								expressionRenderer.colors = colorMap;
								Spanned spanned = expressionRenderer
										.renderExpression(foundRow.getExpression(),
												foundRow.isOperation(), foundRow.getBackStep(),
												true, foundRow.getSplitter());
								evaluationCharSequence = spanned;

								StringCache saveCache = App.services.getCache();
								// The map is read again after any deletion above, so the saved
								// content is the current entries plus this one.
								Map widgetValues = saveCache.readSpannedMap(widget.getId());
								String json;
								try {
									JSONObject object = new JSONObject();
									object.put("text", spanned.toString());
									JSONArray array = new JSONArray();
									// Only ForegroundColorSpan ranges are saved, so other span
									// types do not survive a reload from the cache.
									ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(),
											ForegroundColorSpan.class);
									for (ForegroundColorSpan span : spans) {
										int spanColor = span.getForegroundColor();
										int spanStart = spanned.getSpanStart(span);
										int spanEnd = spanned.getSpanEnd(span);
										JSONObject spanObject = new JSONObject();
										spanObject.put("color", spanColor);
										spanObject.put("start", spanStart);
										spanObject.put("end", spanEnd);
										array.put(spanObject);
									}
									object.put("spans", array);
									json = object.toString();
								} catch (Exception ex) {
									ex.printStackTrace();
									json = null;
								}

								if (json != null && json.length() != 0) {
									widgetValues.put(operand.getId(), json);
									try {
										// The map is serialised with the cache's gson and mapType
										// and written as UTF-8 to a cache-directory file named
										// from the widget id and SPANNED; write failures are
										// printed and the rendered text is still shown.
										String content = saveCache.gson.toJson(widgetValues, saveCache.mapType);
										File file = new File(saveCache.context.getCacheDir(),
												StringCache.buildFileName(widget.getId(), "SPANNED"));
										FilesKt.writeText(file, content, Charsets.UTF_8);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}

							RemoteViews textView = new RemoteViews(this.context.getPackageName(),
									  R.layout.widget_text);

							int fontSize = 14;

							// Parameter 5 picks the visible text child: 2 to 9 each have their own
							// id, and anything else uses the default id. Parameter 4 goes to
							// setTextSize, which TextView reads as sp, with 14 when missing.
							Parameter widgetParameter = operand.getExtension().getParameter(5);
							int formatingOption = 1;
							if (widgetParameter != null && widgetParameter.getValue() != null)
								formatingOption = Integer.parseInt(widgetParameter.getValue());

							widgetParameter = operand.getExtension().getParameter(4);
							if (widgetParameter != null && widgetParameter.getValue() != null) {
								fontSize = Integer.parseInt(widgetParameter.getValue());
							}

							int currentViewId = 0;
							switch (formatingOption) {
								case 2:
									currentViewId = 2131296969;
									break;
								case 3:
									currentViewId = 2131296970;
									break;
								case 4:
									currentViewId = 2131296971;
									break;
								case 5:
									currentViewId = 2131296972;
									break;
								case 6:
									currentViewId = 2131296973;
									break;
								case 7:
									currentViewId = 2131296974;
									break;
								case 8:
									currentViewId = 2131296975;
									break;
								case 9:
									currentViewId = 2131296976;
									break;
								default:
									currentViewId = 2131296968;
									break;
							}

							textView.setViewVisibility(currentViewId, View.VISIBLE);
							// The text carries its own colour spans, so no setTextColor call is
							// made here, unlike the plain-text branch.
							textView.setTextViewText(currentViewId, evaluationCharSequence);
							textView.setFloat(currentViewId, "setTextSize", fontSize);

							this.bindClickIntent(operand.getExtension(), textView,
									currentViewId, allowClick);
							cell.addView(R.id.cell, textView);
						}
						break;
					case 56:
						// Types 56 and 57 share buildOperandView; 57 passes isOperation as true,
						// which changes only its fallback child view.
						cell.addView(R.id.cell, this.buildOperandView(operand, false, allowClick));
						break;
					case 57:
						cell.addView(R.id.cell, this.buildOperandView(operand, true, allowClick));
						break;
					// Shows the operand's own value as static text; a null or empty value adds
					// nothing to the cell.
					case 10:
						RemoteViews textLayout = null;
						String textString = operand.getValue();

						if (textString != null && !textString.isEmpty()) {
							int currentViewId = 2131296968;

							int textLayoutId = R.layout.widget_text;
							int isBold = 0;
							// Any non-zero integer in parameter 47 selects the bold layout; a
							// non-numeric value throws NumberFormatException.
							parameter = operand.getExtension().getParameter(47);
							if (parameter != null && parameter.getValue() != null)
								isBold = Integer.parseInt(parameter.getValue());

							if (isBold != 0)
								textLayoutId = R.layout.widget_text_bold;
							textLayout = new RemoteViews(
									this.context.getPackageName(), textLayoutId);

							int fontSize = 14;
							Parameter widgetParameter = operand.getExtension().getParameter(4);
							if (widgetParameter != null && widgetParameter.getValue() != null) {
								fontSize = Integer.parseInt(widgetParameter.getValue());
							}

							int formatingOption = 1;
							widgetParameter = operand.getExtension().getParameter(5);
							if (widgetParameter != null && widgetParameter.getValue() != null)
								formatingOption = Integer.parseInt(widgetParameter.getValue());

							switch (formatingOption) {
								case 2:
									currentViewId = 2131296969;
									break;
								case 3:
									currentViewId = 2131296970;
									break;
								case 4:
									currentViewId = 2131296971;
									break;
								case 5:
									currentViewId = 2131296972;
									break;
								case 6:
									currentViewId = 2131296973;
									break;
								case 7:
									currentViewId = 2131296974;
									break;
								case 8:
									currentViewId = 2131296975;
									break;
								case 9:
									currentViewId = 2131296976;
									break;
								default:
									currentViewId = 2131296968;
									break;
							}

							// Parameter 3 gives the text colour, and a missing or non-numeric
							// value keeps black.
							int textColor = Color.BLACK;
							parameter = operand.getExtension().getParameter(3);
							if (parameter != null && parameter.getValue() != null)
								try {
									textColor = Integer.parseInt(parameter.getValue());
								} catch (Exception ex) {
									// keep the default color
								}

							textLayout.setViewVisibility(currentViewId, View.VISIBLE);
							textLayout.setTextViewText(currentViewId, textString);
							textLayout.setTextColor(currentViewId, textColor);
							textLayout.setFloat(currentViewId, "setTextSize", fontSize);

							this.bindClickIntent(operand.getExtension(), textLayout,
									currentViewId,
									allowClick);
						}

						if (textLayout != null)
							cell.addView(R.id.cell, textLayout);
						break;
					// Shows an image from the path in parameter 27; a missing parameter or an
					// empty path adds no view, and parameter 28 picks the variant child.
					case 48:
						RemoteViews imageView = new RemoteViews(this.context.getPackageName(),
								  R.layout.widget_image);

						parameter = operand.getExtension().getParameter(27);
						if (parameter != null) {
							String uri = parameter.getValue();
							if (uri != null && !uri.isEmpty()) {
								parameter = null;

								if (operand.getExtension() != null) {
									parameter = operand.getExtension().getParameter(28);
								}

								int type = 0;
								if (parameter != null) {
									type = MiscUtils.parameterToInt(parameter);
								}

								int currentViewId = R.id.operandImageView;

								switch (type) {
									// Center
									case 2:
										currentViewId = R.id.operandImageViewCenter;
										break;
									// Top
									case 3:
										currentViewId = R.id.operandImageViewTop;
										break;
									// Bottom
									case 4:
										currentViewId = R.id.operandImageViewBottom;
										break;
									// Full
									case 1:
									default:
										currentViewId = R.id.operandImageView;
										break;
								}

								imageView.setViewVisibility(currentViewId, View.VISIBLE);

								Context ctx = AppContextHolder.context;
								if (ctx == null) {
									Intrinsics.throwUninitializedPropertyAccessException("context");
									throw null;
								}
								final FileChecker fileChecker = (FileChecker) FileChecker.PROVIDER.getInstance(ctx);
								// The bitmap is loaded only when the file exists, but the child
								// stays visible and its click is still bound when the file is
								// missing.
								if (fileChecker.exists(uri)) {
									try {
										imageView.setImageViewBitmap(currentViewId,
												App.services.getFileStorage().loadImage(uri));
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								this.bindClickIntent(operand.getExtension(), imageView,
										currentViewId,
										allowClick);
							} else {
								imageView = null;
							}
						} else {
							imageView = null;
						}

						if (imageView != null)
							cell.addView(R.id.cell, imageView);
						break;
				}

				// Each operand that reaches here adds exactly one cell and advances currentColumn
				// by its span.
				row.addView(2131297088, cell);
				currentColumn += columnMulti;
			}

			// The last row is padded with widget_layout1 fillers and appended. With an empty
			// operand list, this gives one row of cMulti fillers; with no expression, no row is
			// added.
			if (currentColumn < cMulti) {
				// insert layout at the end
				for (int cCounter = currentColumn; cCounter < cMulti; cCounter++) {
					row.addView(2131297088, new RemoteViews(this.context.getPackageName(),
							  R.layout.widget_layout1));
				}
			}

			views.addView(R.id.widget_row_container, row);
		}

		// Bind click handler
		bindClickIntent(widget.getExtension(), views, R.id.widget_background, allowClick);

		return views;
	}

	/**
	 * Does nothing unless allowClick is true, the extension is non-null, and parameter 29 holds
	 * action type 1, 2, 3 or 4. The request code comes from parameter.geIdentifier(), so
	 * PendingIntents built with different codes are kept apart. FLAG_UPDATE_CURRENT replaces the
	 * extras of a matching existing one, and FLAG_IMMUTABLE fixes its contents.
	 */
	public final void bindClickIntent(Extension extension, RemoteViews views, int elementId, boolean allowClick) {
		if (!allowClick)
			return;

		if (extension == null)
			return;

		Parameter parameter = extension.getParameter(29);
		if (parameter == null)
			return;

		int actionType = MiscUtils.parameterToInt(parameter);

		Intent intent = null;
		PendingIntent pendingIntent = null;

		switch (actionType) {
			case 4: // start parser activity
				Parameter targetParameter = extension.getParameter(30);
				if (targetParameter == null)
					return;

				intent = new Intent(this.context, HistoryActivity.class);
				String id = targetParameter.getValue();

				BaseEntity entity = null;
				// Needs this.parsers set by buildWidgetViews first; when no parser id matches
				// parameter 30, the extra is put as null.
				for (Object pobj : this.parsers) {
					Parser candidate = (Parser) pobj;
					if (candidate.getId().equals(id)) {
						entity = candidate;
						break;
					}
				}

				intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
				pendingIntent = PendingIntent.getActivity(this.context, parameter.geIdentifier(),
						  intent, PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 3: // start action for parser
				Parameter actionParameter = extension.getParameter(30);
				if (actionParameter == null)
					return;

				// The broadcast carries parameter 30's value as a string id, not the parser
				// object.
				intent = new Intent(this.context, ActionListener.class);
				intent.setAction("com.eldebex.smsparser.parser.action.WIDGET");
				intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", actionParameter.getValue());
				pendingIntent = PendingIntent.getBroadcast(this.context, parameter.geIdentifier(),
						  intent, PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 2: // start main activity
				intent = new Intent(this.context, MainActivity.class);
				pendingIntent = PendingIntent.getActivity(this.context, parameter.geIdentifier(),
						  intent,
						  PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 1: // nothing to do
				// An empty Intent with no component is still wrapped as an activity PendingIntent,
				// so the element still gets a click handler.
				intent = new Intent();
				pendingIntent = PendingIntent.getActivity(this.context, parameter.geIdentifier(),
						  intent,
						  PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			default:
				return;
		}

		// A RemoteViews holds one click handler per view id, so a later call for the same id
		// replaces this one.
		views.setOnClickPendingIntent(elementId, pendingIntent);
	}

	/**
	 * Loads the first non-deleted widget record whose idWidget equals appWidgetId, loads every
	 * parser, builds the views with clicks enabled and applies them. A failed query leaves widget
	 * null and skips the update, and any other exception is printed, so nothing propagates to the
	 * caller.
	 */
	public final void refreshWidget(final int appWidgetId) {
		try {
			Widget widget = null;
			EntityStore store = EntityStore.getInstance();
            try {
                widget = (Widget) store.getWidgetDao().queryBuilder()
                        .where()
                        .eq("idWidget", appWidgetId)
                        .and()
                        .eq("Deleted", (Object) Boolean.valueOf(false))
                        .queryForFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }

			ArrayList parsers = new ArrayList();
			// The parsers are loaded even when no widget record is found.
			parsers.addAll(EntityStore.getInstance().getAllParsers());

			if (widget != null) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
				RemoteViews views = buildWidgetViews(widget, parsers, true);
				// The stored idWidget equals appWidgetId because of the query filter above.
				appWidgetManager.updateAppWidget(widget.getIdWidget(),
						  views);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
