/*
 * Builds and binds the rows of a RecyclerView home menu. The companion turns an integer view type
 * into a ready holder: it inflates or creates the root view, sizes it in density-scaled pixels and
 * wires click listeners. Each nested holder then fills its views from one NewHomeMenuSection
 * subclass in bind. Several holders start Rx subscriptions in bind and keep them in a
 * CompositeDisposable that unbind clears, so a holder bound again without unbind keeps its old
 * subscriptions alive. Some factories and binds cast the host activity or context to HomeActivity
 * or NewChooseGroupMemberActivity, so those holders only work inside that activity.
 */
package com.zalletra.home.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.parseAsHtml
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.carlosefonseca.common.extensions.centerViewGroupContentsIfPossible
import com.carlosefonseca.common.extensions.centerViewGroupContentsIfPossiblePreDraw
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.lpHeight
import com.carlosefonseca.common.extensions.measureHeight
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.extensions.setLpHeight
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Image
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.UnitUtils
import com.carlosefonseca.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.ads.AdScreen
import com.zalletra.ads.SmallAdView
import com.zalletra.ads.StandardAdView
import com.zalletra.ads.WrapperAdView
import com.zalletra.api.ApiApiInterface
import com.zalletra.app.AppObservables
import com.zalletra.app.GlideApp
import com.zalletra.app.GlideRequests
import com.zalletra.app.t
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.views.ConciergeView
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.home.Holder
import com.zalletra.home.HomeActivity
import com.zalletra.home.HomeMenuItem
import com.zalletra.load
import com.zalletra.membership.MembershipRepositoryInterface
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.services.Location
import com.zalletra.showLogAndTrace
import com.zalletra.showSimpleAlert
import com.zalletra.weather.CurrentWeather
import com.zalletra.weather.WeatherHelper
import com.jakewharton.rxbinding3.widget.textChanges
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import im.delight.android.webview.AdvancedWebView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * T ties each holder to the one section type its bind accepts; unbind does nothing by default, so
 * only holders that keep subscriptions override it.
 */
sealed class NewHomeMenuViewHolder<T : NewHomeMenuSection>(view: View) : RecyclerView.ViewHolder(view) {
	abstract fun bind(item: T)
	open fun unbind() {}

	companion object {
		internal val TAG = NewHomeMenuViewHolder::class.java.simpleName
		/**
		 * The casts to HomeActivity for types 2, 4 and 5 and to NewChooseGroupMemberActivity for
		 * type 9 throw ClassCastException when the adapter runs in a different activity.
		 */
		fun createViewForType(parent: ViewGroup, type: Int, activity: Activity): NewHomeMenuViewHolder<*> =
				when (type) {
					0 -> createHeaderVH(activity)
					1 -> createEntityVH(parent)
					2 -> createShortcutsVH(activity as HomeActivity)
					3 -> createGenericVH(parent)
					4 -> createSmallAdVH(activity as HomeActivity)
					5 -> createMediumAdVH(activity as HomeActivity)
					6 -> createFooterVH(parent)
					7 -> createEntitiesByCityVH(parent)
					8 -> createHotelsVH(parent)
					9 -> createShortcutsGroupMembersVH(activity as NewChooseGroupMemberActivity)
					10 -> createHeaderGroupMembersVH(activity)
					11 -> createGenericListLayoutVH(parent)
					12 -> createMembershipStatusBarViewHolder(activity)
					else -> TODO()
				}

		//<editor-fold desc="VH Factory">
		private fun createMembershipStatusBarViewHolder(activity: Activity): MembershipStatusBarVH {
			// Inflated with a null parent, so no layout params are built from the layout; set
			// below gives it RecyclerView params instead, e.g. 50 dp at density 2.0 is 100 px
			// high.
			val root = activity.layoutInflater.inflate(R.layout.membership_status_bar, null, false) as LinearLayout
			root.set(height = (50 * ImageUtils.getDensity()).roundToInt())

			return MembershipStatusBarVH(
					activity,
					root,
					root.findViewById(R.id.imageMembershipStatusBar),
					root.findViewById(R.id.textViewNameMembershipStatusBar),
					root.findViewById(R.id.textViewScoreMembershipStatusBar),
					root.findViewById(R.id.textViewNumberMembershipStatusBar),
					root.findViewById(R.id.textViewLevelMembershipStatusBar))
		}

		private fun createHeaderGroupMembersVH(activity: Activity): HeaderGroupMembersVH {
			// Same sizing as the plain header without the enlarged logo: 80 dp high with 5 dp top
			// padding.
			val root = activity.layoutInflater.inflate(R.layout.group_members_header, null, false) as LinearLayout
			root.set(
					height = (80 * ImageUtils.getDensity()).roundToInt(),
					topPadding = (5 * ImageUtils.getDensity()).roundToInt()
			)
			return HeaderGroupMembersVH(
					root,
					root.findViewById(R.id.logo_image))
		}

		private fun createHeaderVH(activity: Activity): HeaderVH {
			val root = activity.layoutInflater.inflate(R.layout.new_home_header, null, false) as LinearLayout
			val weatherImage = root.findViewById<ImageView>(R.id.weather_image).apply {
				setOnClickListener(WeatherImageClickListener(activity))
			}
			val timeTemp = root.findViewById<AppCompatTextView>(R.id.time_temp).apply {
				// A starting colour only; HeaderVH.bind overwrites it with the section's
				// foreground colour.
				setTextColor(AppObservables.currentTheme.mainColor)
				setOnClickListener(TimeTempClickListener(activity))
			}
			val conciergeIcon = root.findViewById<ConciergeView>(R.id.guest_assistant).apply {
				setClickListener(ConciergeClickListener)
			}
			// The cast needs guest_assistant to sit directly inside a LinearLayout in the layout,
			// otherwise it throws here.
			conciergeIcon.layoutParams = (conciergeIcon.layoutParams as LinearLayout.LayoutParams).apply { marginStart = (10 * ImageUtils.getDensity()).roundToInt() }

			// With the enlarged logo the three icons are pulled 25 dp up by lowering each top
			// margin, e.g. an 8 px margin at density 2.0 becomes 8 - 50 = -42 px.
			if (NewHomeManager.increaseEntityLogo) {
				val offset = (25 * ImageUtils.getDensity()).roundToInt()
				weatherImage?.let {
					(it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - offset
				}
				timeTemp?.let {
					(it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - offset
				}
				conciergeIcon?.let {
					(it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - offset
				}
			}

			// Header height follows the same flag: 130 dp with the enlarged logo, 80 dp otherwise,
			// e.g. 260 px or 160 px at density 2.0.
			root.set(
					height = if (NewHomeManager.increaseEntityLogo) (130 * ImageUtils.getDensity()).roundToInt() else (80 * ImageUtils.getDensity()).roundToInt(),
					topPadding = (5 * ImageUtils.getDensity()).roundToInt()
			)
			return HeaderVH(
					root,
					root.findViewById(R.id.logo_image),
					conciergeIcon,
					weatherImage,
					timeTemp)
		}

		private fun createEntityVH(parent: ViewGroup): EntityVH {
			// createSectionLayout receives the constructor reference and builds the holder itself,
			// so its result is cast back to the concrete type.
			val root = createSectionLayout(
					parent.context,
					(240 * ImageUtils.getDensity()).roundToInt(),
					::EntityVH)
			return root as EntityVH
		}

		private fun createEntitiesByCityVH(parent: ViewGroup): EntitiesByCityVH {
			// A bare LinearLayout; its orientation, layout params and children all come from
			// EntitiesByCityVH.bind.
			return EntitiesByCityVH(LinearLayout(parent.context))
		}

		private fun createHotelsVH(parent: ViewGroup): HotelsVH {
			// The 175 dp passed here is only a starting height; HotelsVH.bind resets the root
			// height from the list height plus the measured header.
			return createSectionLayoutWithSearchbox(
					parent.context,
					(175 * ImageUtils.getDensity()).roundToInt(),
					::HotelsVH)
		}

		private fun createShortcutsGroupMembersVH(activityGroupMember: NewChooseGroupMemberActivity): ShortcutsGroupMembersVH {
			// Reuses the activity's existing shortcutsView instead of inflating one, so every
			// holder of this type wraps that same view.
			val shortcutsGroupMember: RecyclerView = activityGroupMember.shortcutsView
			shortcutsGroupMember.set(height = HomeActivity.shortcutsHeight)
			shortcutsGroupMember.setPadding(0, (10 * ImageUtils.getDensity()).roundToInt(), 0, (10 * ImageUtils.getDensity()).roundToInt())
			shortcutsGroupMember.centerViewGroupContentsIfPossiblePreDraw()

			return ShortcutsGroupMembersVH(shortcutsGroupMember)

		}

		private fun createShortcutsVH(activity: HomeActivity): ShortcutsVH {
			// Inflated fresh for each holder, then given the shared shortcuts height and 10 dp of
			// vertical padding.
			val shortcuts = LayoutInflater
					.from(activity)
					.inflate(R.layout.shortcuts_recycler_view, null, false) as RecyclerView
			shortcuts.set(height = HomeActivity.shortcutsHeight)
			shortcuts.setPadding(0, (10 * ImageUtils.getDensity()).roundToInt(), 0, (10 * ImageUtils.getDensity()).roundToInt())
			shortcuts.centerViewGroupContentsIfPossible()
			return ShortcutsVH(shortcuts)
		}

		private fun createGenericVH(parent: ViewGroup): GenericVH {
			val root = createSectionLayout(
					parent.context,
					(175 * ImageUtils.getDensity()).roundToInt(),
					::GenericVH)
			return root as GenericVH
		}

		private fun createGenericListLayoutVH(parent: ViewGroup): GenericListLayoutVH {
			return GenericListLayoutVH(LinearLayout(parent.context))
		}

		private fun createFooterVH(parent: ViewGroup): FooterVH {
			// Inflated against the parent without attaching, so layout params from the layout are
			// kept unless FooterVH.bind replaces them.
			val root = LayoutInflater.from(parent.context).inflate(R.layout.new_home_footer, parent, false) as ViewGroup
			return FooterVH(
					root,
					root.findViewById(R.id.line1),
					root.findViewById(R.id.other_btn),
					root.findViewById(R.id.settings_btn),
					root.findViewById(R.id.powered_by))
		}

		private fun createSmallAdVH(activity: HomeActivity): SmallAdVH {
			// Each created ad wrapper is appended to activity.adViews, so every holder made adds
			// one more entry; the height wraps the ad, with 10 dp top padding.
			val ad = SmallAdView.wrapped(activity, AdScreen.Home).set(height = WRAP_CONTENT, topPadding = (10 * ImageUtils.getDensity()).roundToInt())
			activity.adViews.add(ad)
			return SmallAdVH(ad)
		}

		private fun createMediumAdVH(activity: HomeActivity): MediumAdVH {
			val ad = StandardAdView.wrapped(activity, AdScreen.Home).set(height = WRAP_CONTENT, topPadding = (10 * ImageUtils.getDensity()).roundToInt())
			activity.adViews.add(ad)
			return MediumAdVH(ad)
		}
		//</editor-fold>

		//region Helpers
		private fun <T : View> T.set(height: Int? = null, topPadding: Int? = null): T {
			// Replaces the layout params entirely with full-width RecyclerView params, so any
			// margins set earlier on this view are dropped; the padding keeps its other three
			// sides.
			if (height != null) layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, height)
			if (topPadding != null) setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
			return this
		}
		//endregion
	}

	/**
	 * Shows the membership bar and, through its click listener, the membership card dialog; the
	 * last dialog and its HTML are cached on the holder.
	 */
	class MembershipStatusBarVH(internal val activity: Activity,
	                            internal val root: ViewGroup,
	                            private val logo: ImageView,
	                            private val name: TextView,
	                            private val score: TextView,
	                            private val number: TextView,
	                            private val level: TextView) : NewHomeMenuViewHolder<NewHomeMenuSection.MembershipStatusBar>(root), KoinComponent {


		/**
		 * The service is built from the DeviceApiClient resolved through Koin, and only on first
		 * access.
		 */
		internal val api: ApiApiInterface by lazy { get<DeviceApiClient>().createService(ApiApiInterface::class.java) }
		/**
		 * Unlike api, the repository is resolved from Koin as soon as the holder is constructed.
		 */
		private val membershipRepo: MembershipRepositoryInterface = get()
		/**
		 * Together with savedCardData this caches the last card dialog; savedCardData is set only
		 * when the page has finished loading, so a repeat call before then builds another dialog.
		 */
		private var cardDialogInstance: AlertDialog? = null
		private var savedCardData: String? = null
		private val disposables = CompositeDisposable()

		override fun bind(item: NewHomeMenuSection.MembershipStatusBar) = with(root) {
			// A new listener is attached on each bind, so the latest item is the one the click
			// uses.
			setOnClickListener(MembershipCardClickListener(this@MembershipStatusBarVH, item))
			name.text = item.name
			disposables.plusAssign(
					membershipRepo.settings.firstOrError().doOnSuccess {
						setImage(activity, it.statusBarLogoPath, logo)
					}.subscribeBy(onError = MembershipErrorLogger))
		}

		override fun unbind() {
			super.unbind()
			disposables.clear()
		}

		private fun setImage(activity: Activity, imageUrl: String?, iv: ImageView) {
			// A null URL falls back to the bundled drawable; Glide accepts either model, hence the
			// Any type.
			val image: Any = imageUrl ?: R.drawable.membership_status_bar_logo
			Log.d("membershipdebugtag", "The following Image is going to be shown on Membership statusBar= $image")
			GlideApp.with(activity)
					.load(image)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.priority(Priority.IMMEDIATE)
					.dontTransform()
					.into(iv)
		}

		/**
		 * Handles three cases: null data shows an error alert whose dismissal runs
		 * MembershipCardDismissListener on root; data equal to the last loaded HTML reopens the
		 * cached dialog; any other data builds a new WebView dialog. Any exception is logged and
		 * root is made clickable again.
		 */
		fun showMembershipCardContent(context: Activity, cardData: String?, root: ViewGroup) {
			try {
				if (cardData == null) {
					showSimpleAlert(context, t("error_label"), t("msg_error_membership_card"), t("Label_wdaa_ok")).setOnDismissListener(MembershipCardDismissListener(root))
				} else if (cardData == savedCardData) cardDialogInstance?.show()
				else {
					// The WebView is created with the application context, not the activity passed
					// in.
					val webView = AdvancedWebView(context.applicationContext)
					webView.apply {
						setBackgroundColor(Color.TRANSPARENT)
						isVerticalScrollBarEnabled = false
						loadHtml(cardData)
					}
					cardDialogInstance = AlertDialog.Builder(context).setView(webView).create().apply {
						window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
					}
					// The dialog is shown only from onPageFinished, so it never appears with a
					// blank page; e.g. a first call with card A loads and shows it, a second call
					// with A reopens it without reloading, and a call with B replaces the dialog.
					webView.webViewClient = object : WebViewClient() {
						override fun onPageFinished(view: WebView?, url: String?) {
							super.onPageFinished(view, url)
							cardDialogInstance?.show()
							savedCardData = cardData
						}
					}
					// The dismiss listener is attached to the new dialog only; the cached dialog
					// kept the one it got when it was built.
					cardDialogInstance?.setOnDismissListener(MembershipCardDismissListener(root))
				}
			} catch (e: Exception) {
				showLogAndTrace("membershipdebugtag", e)
				root.isClickable = true
			}
		}
	}

	class HeaderGroupMembersVH(private val root: ViewGroup,
	                           private val imageLogo: ImageView) : NewHomeMenuViewHolder<NewHomeMenuSection.HeaderGroupMembers>(root) {

		override fun bind(item: NewHomeMenuSection.HeaderGroupMembers) = with(root) {

			Image.url(item.logoUrl).placeOn(imageLogo)
			imageLogo.setOnClickListener(HeaderGroupMembersClickListener)
			// The background comes from the section on each bind, so recycled holders never keep
			// an earlier colour.
			setBackgroundColor(item.backgroundColor)
		}

	}

	/**
	 * The header row shows the logo, concierge icon, weather icon and a time text that can carry
	 * the temperature; the time and weather streams are subscribed only when the section allows
	 * weather.
	 */
	class HeaderVH(private val root: ViewGroup,
	               private val imageLogo: ImageView,
	               private val conciergeView: ConciergeView,
	               private val weatherView: ImageView,
	               private val timeTempView: TextView) : NewHomeMenuViewHolder<NewHomeMenuSection.Header>(root) {

		/**
		 * Holds the two weather subscriptions started in bind; unbind clears them.
		 */
		var disposables: CompositeDisposable = CompositeDisposable()
		/**
		 * Created on first use and bound to the activity, so root.context must be an Activity.
		 */
		private val glide: GlideRequests by lazy { GlideApp.with(root.context as Activity) }
		/**
		 * Emits once on subscribe through startWith and again on each ACTION_TIME_TICK broadcast,
		 * which the system sends every minute; each emission is turned into a fresh string from
		 * getNewTime, wrapped in retryAfter(5.seconds).
		 */
		private val timeUpdates: Observable<String> = RxBroadcast.fromBroadcast(root.context, IntentFilter(Intent.ACTION_TIME_TICK))
				.map {}.startWith(Unit).flatMapSingle { getNewTime().retryAfter(5.seconds).asSingle() }

		/**
		 * Asks WeatherHelper for weather each time the activity reaches ON_RESUME; an empty Maybe
		 * emits nothing. The stream is cold, so each of the two subscriptions in bind makes its
		 * own request per resume.
		 */
		private val currentWeather: Observable<CurrentWeather> = AndroidLifecycle.createLifecycleProvider(root.context as AppCompatActivity).lifecycle()
				.filter { it == Lifecycle.Event.ON_RESUME }
				.flatMapMaybe { WeatherHelper.currentWeather() }
				.debugLog(TAG, "currentWeather")

		/**
		 * The temperature is formatted in metric or imperial units, chosen by the system unit
		 * setting at each emission.
		 */
		private val weatherTemp = currentWeather.map { it.main.getTemp(UnitUtils.getSystem() == UnitUtils.System.METRIC) }


		/**
		 * Portrait logos (narrower than tall) get no bottom padding on the logo's parent, other
		 * logos get 5 dp; the top is always 5 dp. E.g. a 100×200 drawable gives bottom 0. A null
		 * drawable leaves the padding unchanged.
		 */
		private fun adjustPadding(it: Drawable?) {
			if (it == null) return

			val logoPortrait = it.intrinsicWidth < it.intrinsicHeight
			(imageLogo.parent as? ViewGroup)?.let { parent ->
				val topPadding = (5 * ImageUtils.getDensity()).roundToInt()
				val bottomPadding = if (logoPortrait) (0 * ImageUtils.getDensity()).roundToInt() else (5 * ImageUtils.getDensity()).roundToInt()
				parent.setPadding(parent.paddingLeft, topPadding, parent.paddingRight, bottomPadding)
			}
		}

		override fun bind(item: NewHomeMenuSection.Header) = with(root) {

			glide.load(item.logoUrl, transformation = ::adjustPadding).into(imageLogo)
			imageLogo.setOnClickListener(HeaderLogoClickListener)
			imageLogo.setOnLongClickListener(HeaderLogoLongClickListener)
			setBackgroundColor(item.backgroundColor)
			conciergeView.tint(item.foregroundColor)
			weatherView.setColorFilter(item.foregroundColor)
			timeTempView.setTextColor(item.foregroundColor)
			// When weather is not allowed, both views become GONE and no subscription is started,
			// so no broadcast receiver or weather request is created.
			val showMeteo = item.canShowMeteo
			weatherView.isVisible = showMeteo
			timeTempView.isVisible = showMeteo
			if (showMeteo) {
				// weatherTemp starts with an empty string so the time appears before any weather
				// arrives, e.g. "10:42" alone, then "10:42" and "21" on two lines once a
				// temperature comes.
				disposables += Observables.combineLatest(
						timeUpdates,
						weatherTemp.startWith("")
				) { time: String, temp: String -> if (temp.isEmpty()) time else time + "\n" + temp }
						.observeOn(AndroidSchedulers.mainThread())
						.doOnNext { ViewUtils.setVisibleText(timeTempView, it) }
						.subscribeErrors(TAG, "TimeWeatherText")
				disposables += currentWeather.observeOn(AndroidSchedulers.mainThread())
						.doOnNext { weatherView.setImageResource(it.weather.newIcon ?: 0) }
						.subscribeErrors(TAG, "WeatherIcon")
			}
		}

		/**
		 * The base unbind is empty, so not calling super changes nothing.
		 */
		override fun unbind() {
			disposables.clear()
		}

		companion object {
			private val TAG = HeaderVH::class.java.simpleName
		}
	}

	/**
	 * A titled row of horizontally scrolling screens; the list height is whatever remains of the
	 * root height after the header.
	 */
	class EntityVH(
			val root: ViewGroup,
			private val header: TextView,
			private val recyclerView: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Entity>(root) {
		/**
		 * Computed once at construction from the screen width minus the list's horizontal padding;
		 * it does not follow later padding changes.
		 */
		private val visibleWidth = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight

		override fun bind(item: NewHomeMenuSection.Entity) = with(recyclerView) {
			// With no header text, the header is hidden, the list gets a 10 dp top margin, and
			// those 10 dp are taken off the list height in place of the header height.
			if (item.header.isEmpty()) {
				header.isGone = true
				(recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (10 * ImageUtils.getDensity()).roundToInt()
				measuredHeight(item, (10 * ImageUtils.getDensity()).roundToInt())
			} else {
				header.isGone = false
				(recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
				header.text = item.header
				// If the header is already laid out its height is read now; otherwise the listener
				// waits for layout and removes itself, so it runs only once. The height is set after
				// that layout pass: a layout request made during the home list's layout is dropped.
				if (ViewCompat.isLaidOut(header) && !header.isLayoutRequested)
					measuredHeight(item, header.measuredHeight)
				else
					header.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
						override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
						                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
							v.removeOnLayoutChangeListener(this)
							v.post { measuredHeight(item, header.measuredHeight) }
						}
					})
			}
		}

		/**
		 * The list height is the root height minus the header height, e.g. 480 px minus a 60 px
		 * header gives 420 px. A single screen takes the visible width less 10 dp; several screens
		 * each take 90% of it, leaving a tenth of the width for the next card. The adapter is
		 * rebuilt on every call.
		 */
		private fun measuredHeight(item: NewHomeMenuSection.Entity, headerHeight: Int) {
			recyclerView.setLpHeight(root.lpHeight - headerHeight)
			val itemWidth = if (item.screens.size == 1) visibleWidth - (10 * ImageUtils.getDensity()).roundToInt() else (visibleWidth * 0.9).toInt()
			recyclerView.adapter = HorizontalAdapter(item.screens, itemWidth, recyclerView.lpHeight, true)
		}
	}

	class EntitiesByCityVH(val root: LinearLayout) : NewHomeMenuViewHolder<NewHomeMenuSection.EntitiesByCity>(root) {
		private val inflater = LayoutInflater.from(root.context)

		override fun bind(item: NewHomeMenuSection.EntitiesByCity) {
			// Clears the rows of any earlier binding because the holder is reused; one row is
			// added per location.
			root.removeAllViews()
			root.orientation = LinearLayout.VERTICAL
			// Replaces the root's params with wrap-content LinearLayout params and a 20 dp bottom
			// margin.
			root.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
				bottomMargin = (20 * ImageUtils.getDensity()).roundToInt()
			}
			item.locations.map { getView(it, root) }.forEach { root.addView(it) }
		}

		fun getView(location: Location, parent: ViewGroup): View {
			val v = inflater.inflate(R.layout.entities_by_city_item, parent, false)
			v.findViewById<AppCompatTextView>(R.id.name).apply {
				text = location.name
				typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
			}

			// A 0.9 line spacing multiplier draws the name's lines closer together; long names are
			// cut with an ellipsis at the end.
			v.findViewById<AppCompatTextView>(R.id.name).setLineSpacing(0f, 0.9f)
			v.findViewById<AppCompatTextView>(R.id.name).ellipsize = TextUtils.TruncateAt.END

			v.findViewById<AppCompatTextView>(R.id.total).apply {
				text = location.entityCount.toString()
				typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
			}

			v.setOnClickListener(EntitiesByCityClickListener(v, location))

			return v
		}
	}

	class GenericListLayoutVH(val root: LinearLayout) : NewHomeMenuViewHolder<NewHomeMenuSection.GenericListLayout>(root) {

		private val inflater = LayoutInflater.from(root.context)
		/**
		 * One row view is inflated per holder and reused on every bind; bind removes it from root
		 * before adding it again, so it never has two parents.
		 */
		val view = inflater.inflate(R.layout.b2b_menu_item, null, false) as ViewGroup

		override fun bind(item: NewHomeMenuSection.GenericListLayout) {
			root.removeAllViews()
			root.orientation = LinearLayout.VERTICAL
			root.addView(getView(root, item.screen))
		}

		fun getView(parent: ViewGroup, item: HomeMenuItem): View {
			// A new Holder wraps the same view each time, and its click listener is replaced with
			// one for the current item.
			val holder = Holder(view)
			holder.setup(item)
			holder.selectorView.setOnClickListener(GenericListLayoutClickListener(item, parent, holder))
			return view
		}
	}

	class ShortcutsVH(val view: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Shortcuts>(view) {
		override fun bind(item: NewHomeMenuSection.Shortcuts) {
			// Registers this list as the activity's shortcutsView and attaches the activity's
			// shared adapter; the !! throws if the context is not a HomeActivity.
			val activity = view.context as? HomeActivity
			activity?.shortcutsView = view
			view.adapter = activity!!.shortcutsViewAdapter
		}
	}

	class ShortcutsGroupMembersVH(val view: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.ShortcutsGroupMembers>(view) {
		override fun bind(item: NewHomeMenuSection.ShortcutsGroupMembers) {
			// Binding only centres the contents again; the list's data is not touched here.
			view.centerViewGroupContentsIfPossiblePreDraw()
		}
	}

	/**
	 * Horizontally scrolling hotel cards with a title, a search box and an empty state; filtering
	 * is driven by the search text, the activity's chosen city and its location.
	 */
	class HotelsVH(val root: ViewGroup,
	               val header: LinearLayout,
	               val emptyState: LinearLayout,
	               private val recyclerView: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Hotels>(root) {

		var disposables: CompositeDisposable = CompositeDisposable()
		private val visibleWidth = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight
		private val visibleWidthHeader = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight

		/**
		 * Views are found by child position: header child 0 is the title and child 1 the search
		 * layout, whose child 0 is the edit text; emptyState child 0 holds the title at index 1.
		 * Reordering the layout breaks these casts.
		 */
		override fun bind(item: NewHomeMenuSection.Hotels) {

			val titleTextView = header.getChildAt(0) as AppCompatTextView
			titleTextView.text = item.header

			val searchLayout = header.getChildAt(1) as LinearLayout
			val searchEditText = searchLayout.getChildAt(0) as AppCompatEditText
			searchEditText.hint = t("search")

			// The search box shows only with at least ten hotels, e.g. 9 hotels hide it and 10
			// show it.
			searchLayout.isGone = item.hotels.size < 10

			val emptyText = emptyState.getChildAt(0) as LinearLayout
			val emptyTitle = emptyText.getChildAt(1) as AppCompatTextView
			emptyTitle.text = t("Nothing_to_show")

			// The text is debounced by 250 ms; the safe cast skips filtering while no
			// HotelsHorizontalAdapter is attached.
			disposables += searchEditText.textChanges()
					.debounce(250, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext { (recyclerView.adapter as? HotelsHorizontalAdapter)?.filter?.filter(it) }
					.subscribeErrors("", "Error when try to filter flights")

			// The header is measured against the visible width so that the root height can include
			// it.
			val headerHeight: Int = header.measureHeight(visibleWidthHeader)

			recyclerView.apply {
				val itemWidth: Int
				// Card width by count, e.g. with a visible width of 1000 px: one hotel gets 1000
				// px less 10 dp, two get 500 px less 10 dp each, three or more get 1000 / 2.8 =
				// 357 px.
				when (item.hotels.size) {
					1 -> {
						setLpHeight((180 * ImageUtils.getDensity()).roundToInt())
						itemWidth = visibleWidth - (10 * ImageUtils.getDensity()).roundToInt()
					}
					2 -> {
						setLpHeight((180 * ImageUtils.getDensity()).roundToInt())
						itemWidth = (visibleWidth / 2) - (10 * ImageUtils.getDensity()).roundToInt()
					}
					else -> {
						setLpHeight((180 * ImageUtils.getDensity()).roundToInt())
						itemWidth = (visibleWidth / 2.8).toInt()
					}
				}
				// The root height is the list height plus the measured header, which replaces the
				// height set when the holder was created.
				root.setLpHeight(recyclerView.lpHeight + headerHeight)
				adapter = HotelsHorizontalAdapter(item.hotels, itemWidth, recyclerView.lpHeight)
			}

			// Each true from the permission stream passes the activity's current location, when
			// known, to the adapter.
			disposables += (root.context as NewChooseGroupMemberActivity).locationPermissionOk
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext {
						if (it) ((root.context as NewChooseGroupMemberActivity)).myLocation?.let { location -> (recyclerView.adapter as HotelsHorizontalAdapter).onLocationChanged(location) }
					}
					.subscribeErrors("Error update location", "WeatherIcon")
			// Each chosen city is fed to the same filter as the search text.
			disposables += (root.context as NewChooseGroupMemberActivity).chosenCity
					.doOnNext { (recyclerView.adapter as HotelsHorizontalAdapter).filter.filter(it) }
					.subscribeErrors("Error when try to filter by city", "ChosenCity")
			// The observer switches between the list and the empty state only on onChanged; other
			// adapter notifications do not toggle them.
			recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
				override fun onChanged() {
					super.onChanged()
					if (recyclerView.adapter!!.itemCount > 0) {
						emptyState.isVisible = false
						recyclerView.isVisible = true
					} else {
						recyclerView.isVisible = false
						emptyState.isVisible = true
					}
				}
			})
		}

		override fun unbind() {
			super.unbind()
			disposables.clear()
		}
	}

	class GenericVH(
			val root: ViewGroup,
			private val header: TextView,
			private val recyclerView: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Generic>(root) {

		private val visibleWidth = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight
		private val visibleWidthHeader = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight

		/**
		 * Same layout scheme as HotelsVH but with a fixed 160 dp list and no search or empty
		 * state.
		 */
		override fun bind(item: NewHomeMenuSection.Generic) {

			ViewUtils.setVisibleText(header, item.header)

			recyclerView.apply {

				val itemWidth: Int
				// The header is measured after its text is set, so the height matches the current
				// title.
				val headerHeight: Int = header.measureHeight(visibleWidthHeader)

				when (item.screens.size) {

					1 -> {
						setLpHeight((160 * ImageUtils.getDensity()).roundToInt())
						itemWidth = visibleWidth - (10 * ImageUtils.getDensity()).roundToInt()
					}
					2 -> {
						setLpHeight((160 * ImageUtils.getDensity()).roundToInt())
						itemWidth = (visibleWidth / 2) - (10 * ImageUtils.getDensity()).roundToInt()
					}
					else -> {
						setLpHeight((160 * ImageUtils.getDensity()).roundToInt())
						itemWidth = (visibleWidth / 2.8).toInt()
					}
				}
				// Root height is list height plus header height, e.g. 320 px plus an 80 px header
				// gives 400 px at density 2.0.
				root.setLpHeight(recyclerView.lpHeight + headerHeight)
				adapter = HorizontalAdapter(item.screens, itemWidth, recyclerView.lpHeight)
			}
		}
	}

	class SmallAdVH(val view: WrapperAdView) : NewHomeMenuViewHolder<NewHomeMenuSection.SmallAd>(view) {
		/**
		 * Binding leaves the ad wrapper as the factory created it.
		 */
		override fun bind(item: NewHomeMenuSection.SmallAd) {
		}
	}

	class MediumAdVH(val view: WrapperAdView) : NewHomeMenuViewHolder<NewHomeMenuSection.MediumAd>(view) {
		/**
		 * Binding leaves the ad wrapper as the factory created it.
		 */
		override fun bind(item: NewHomeMenuSection.MediumAd) {
		}
	}

	class FooterVH(
			val root: ViewGroup,
			private val line1: TextView,
			private val otherBtn: TextView,
			private val settingsBtn: TextView,
			private val line2: TextView) : NewHomeMenuViewHolder<NewHomeMenuSection.Footer>(root), KoinComponent {

		@SuppressLint("SetTextI18n")
		override fun bind(item: NewHomeMenuSection.Footer) = with(root) {

			// line1 is only made visible here, when the section asks for it.
			if (item.showPoweredBy) with(line1) {
				isVisible = true
				text = "<small>POWERED BY</small> Lodgewise".parseAsHtml()
				setOnClickListener(FooterPoweredByClickListener)
			}

			if (item.canChangeMember) {
				otherBtn.isVisible = true
				// The label is wrapped in an underline tag and parsed as HTML, so markup inside
				// the label is parsed too.
				otherBtn.text = "<u>${item.changeMemberLabel}</u>".parseAsHtml()
				otherBtn.setOnClickListener {
					StatisticConstants.analytics.event("HOME", "SELECT_GROUP", null)
					// The interactor is resolved from Koin on each click, and errors from
					// changeLocation are logged under the footer tag.
					val interactor: ChangeLocationInteractor = get()
					interactor.changeLocation(root.context, true)
							.subscribeErrors(TAG, "Footer Change Member")
				}
			} else otherBtn.setGone(true)

			settingsBtn.text = "<u>${t("Label_wdaa_settings")}</u>".parseAsHtml()
			settingsBtn.setOnClickListener(FooterSettingsClickListener)

			// Only when the new home screen is not required are the params replaced with
			// full-width, wrap-content LinearLayout params and a 20 dp top margin; otherwise the
			// inflated params stay.
			if (!item.newHomeScreenRequired)
				root.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
					topMargin = (20 * ImageUtils.getDensity()).roundToInt()
				}
		}
	}
}
