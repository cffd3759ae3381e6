package com.norvitix.puremusic.resources.strings

import com.norvitix.puremusic.generated.resources.drawables.Res.Res2
import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each entry is held in a `by lazy` delegate, so a DrawableResource is built on first access and
 * then reused. The default lazy mode is synchronized, so concurrent first reads from different
 * threads still get the same single instance.
 */
@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
internal object DrawableResources {
  // Created but never exposed through an accessor.
  private val defaultAlbumArt by lazy { DrawableResource(
    "drawable:default_album_art",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_album_art.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The content hash is recorded for the file at the path below. When that image is replaced, keep
   * the hash in step with the new contents.
   */
  @delegate:ResourceContentHash(-624740606)
  private val defaultAlbumArtM by lazy { DrawableResource(
    "drawable:default_album_art_m",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_album_art_m.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * This follows the same single-XXHDPI-item layout as the _m variant. Only the key, path and hash
   * differ.
   */
  @delegate:ResourceContentHash(-204020492)
  private val defaultAlbumArtMin by lazy { DrawableResource(
    "drawable:default_album_art_min",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_album_art_min.png",
        -1,
        -1,
      ),
    ),
  ) }

  // Created but never exposed through an accessor.
  private val defaultArtistArt by lazy { DrawableResource(
    "drawable:default_artist_art",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_artist_art.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The artist art variants repeat the album art pattern: one XXHDPI png, read whole.
   */
  @delegate:ResourceContentHash(744588029)
  private val defaultArtistArtM by lazy { DrawableResource(
    "drawable:default_artist_art_m",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_artist_art_m.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(335038944)
  private val defaultArtistArtMin by lazy { DrawableResource(
    "drawable:default_artist_art_min",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_artist_art_min.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The audio art has a base, an _m and a _min entry, and all three have accessors. For album and
   * artist art, only the _m and _min entries are reachable from outside this object.
   */
  @delegate:ResourceContentHash(419131717)
  private val defaultAudioArt by lazy { DrawableResource(
    "drawable:default_audio_art",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_audio_art.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1149995890)
  private val defaultAudioArtM by lazy { DrawableResource(
    "drawable:default_audio_art_m",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_audio_art_m.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1020579588)
  private val defaultAudioArtMin by lazy { DrawableResource(
    "drawable:default_audio_art_min",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/default_audio_art_min.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The app icon and menu icon entries each point at a single XXHDPI png.
   */
  @delegate:ResourceContentHash(27478115)
  private val appIcon by lazy { DrawableResource(
    "drawable:app_icon",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/app_icon.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1757807244)
  private val appIconMenu by lazy { DrawableResource(
    "drawable:app_icon_menu",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/app_icon_menu.png",
        -1,
        -1,
      ),
    ),
  ) }

  // Created but never exposed through an accessor.
  private val appIconMenuDark by lazy { DrawableResource(
    "drawable:app_icon_menu_dark",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/app_icon_menu_dark.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(659653936)
  private val icPro by lazy { DrawableResource(
    "drawable:ic_pro",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/ic_pro.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The cover backgrounds mix .jpg and .png files. The path must carry the real extension, because
   * it is used verbatim as the file to open.
   */
  @delegate:ResourceContentHash(-1845402627)
  private val coverBgBlur by lazy { DrawableResource(
    "drawable:cover_bg_blur",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_bg_blur.jpg",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-504200522)
  private val coverBgNormal by lazy { DrawableResource(
    "drawable:cover_bg_normal",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_bg_normal.jpg",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(2067120589)
  private val coverBgPla by lazy { DrawableResource(
    "drawable:cover_bg_pla",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_bg_pla.jpg",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-299284572)
  private val coverDefault by lazy { DrawableResource(
    "drawable:cover_default",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_default.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1518868859)
  private val coverImmerse1 by lazy { DrawableResource(
    "drawable:cover_immerse_1",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_immerse_1.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1893519870)
  private val coverQq by lazy { DrawableResource(
    "drawable:cover_qq",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_qq.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-857840052)
  private val coverSimple by lazy { DrawableResource(
    "drawable:cover_simple",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_simple.jpg",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1736197549)
  private val coverSlat by lazy { DrawableResource(
    "drawable:cover_slat",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/cover_slat.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(330832030)
  private val noMenuPlay by lazy { DrawableResource(
    "drawable:no_menu_play",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/no_menu_play.png",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(439908469)
  private val openlist by lazy { DrawableResource(
    "drawable:openlist",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/openlist.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * From here on, entries use an empty qualifier set and a path under "drawable/" with no density
   * suffix. This makes them the default match for every configuration.
   */
  @delegate:ResourceContentHash(-1847153854)
  private val artTwelveSidedCookie by lazy { DrawableResource(
    "drawable:art_twelve_sided_cookie",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/art_twelve_sided_cookie.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1740154633)
  private val baselineAdd24 by lazy { DrawableResource(
    "drawable:baseline_add_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_add_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1053887455)
  private val baselineArrowBack24 by lazy { DrawableResource(
    "drawable:baseline_arrow_back_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_arrow_back_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1130497050)
  private val baselineArrowBackIosNew24 by lazy { DrawableResource(
    "drawable:baseline_arrow_back_ios_new_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_arrow_back_ios_new_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1592542416)
  private val baselineArrowForwardIos24 by lazy { DrawableResource(
    "drawable:baseline_arrow_forward_ios_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_arrow_forward_ios_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1371460152)
  private val baselineCloud24 by lazy { DrawableResource(
    "drawable:baseline_cloud_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_cloud_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-844087737)
  private val baselineFolder24 by lazy { DrawableResource(
    "drawable:baseline_folder_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_folder_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(2043879627)
  private val baselineHelpOutline24 by lazy { DrawableResource(
    "drawable:baseline_help_outline_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/baseline_help_outline_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1491791536)
  private val outlineCloudUpload24 by lazy { DrawableResource(
    "drawable:outline_cloud_upload_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_cloud_upload_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(426810735)
  private val outlineDelete24 by lazy { DrawableResource(
    "drawable:outline_delete_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_delete_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(739085911)
  private val outlineFavoriteBorder24 by lazy { DrawableResource(
    "drawable:outline_favorite_border_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_favorite_border_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1917253817)
  private val outlineFolder24 by lazy { DrawableResource(
    "drawable:outline_folder_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_folder_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1312159118)
  private val outlineMoreVert24 by lazy { DrawableResource(
    "drawable:outline_more_vert_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_more_vert_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1905747846)
  private val outlineMusicNote24 by lazy { DrawableResource(
    "drawable:outline_music_note_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_music_note_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1523025623)
  private val outlineSettings24 by lazy { DrawableResource(
    "drawable:outline_settings_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_settings_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-293355861)
  private val outlineShuffle24 by lazy { DrawableResource(
    "drawable:outline_shuffle_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_shuffle_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1783213702)
  private val outlineStyle24 by lazy { DrawableResource(
    "drawable:outline_style_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_style_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1909886154)
  private val outlineTimer24 by lazy { DrawableResource(
    "drawable:outline_timer_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_timer_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(942591032)
  private val roundAlbum24 by lazy { DrawableResource(
    "drawable:round_album_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_album_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-834939551)
  private val roundCardMembership24 by lazy { DrawableResource(
    "drawable:round_card_membership_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_card_membership_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(2002188375)
  private val roundChecklist24 by lazy { DrawableResource(
    "drawable:round_checklist_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_checklist_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(327839731)
  private val roundClearAll24 by lazy { DrawableResource(
    "drawable:round_clear_all_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_clear_all_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(335649655)
  private val roundClose24 by lazy { DrawableResource(
    "drawable:round_close_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_close_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-35358692)
  private val roundDateRange24 by lazy { DrawableResource(
    "drawable:round_date_range_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_date_range_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(686545668)
  private val roundDelete24 by lazy { DrawableResource(
    "drawable:round_delete_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_delete_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-843909399)
  private val roundDescription24 by lazy { DrawableResource(
    "drawable:round_description_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_description_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1357178520)
  private val roundDragHandle24 by lazy { DrawableResource(
    "drawable:round_drag_handle_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_drag_handle_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1962081225)
  private val roundFavorite24 by lazy { DrawableResource(
    "drawable:round_favorite_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_favorite_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-2145902043)
  private val roundFavoriteBorder24 by lazy { DrawableResource(
    "drawable:round_favorite_border_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_favorite_border_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(963500280)
  private val roundHistory24 by lazy { DrawableResource(
    "drawable:round_history_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_history_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1559276491)
  private val roundKeyboardArrowDown24 by lazy { DrawableResource(
    "drawable:round_keyboard_arrow_down_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_keyboard_arrow_down_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1406967941)
  private val roundMenu24 by lazy { DrawableResource(
    "drawable:round_menu_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_menu_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-2110737197)
  private val roundMoreHoriz24 by lazy { DrawableResource(
    "drawable:round_more_horiz_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_more_horiz_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(987025553)
  private val roundMusicNote24 by lazy { DrawableResource(
    "drawable:round_music_note_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_music_note_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1534582648)
  private val roundPause24 by lazy { DrawableResource(
    "drawable:round_pause_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_pause_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(145380755)
  private val roundPerson24 by lazy { DrawableResource(
    "drawable:round_person_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_person_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-885664227)
  private val roundPlayArrow24 by lazy { DrawableResource(
    "drawable:round_play_arrow_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_play_arrow_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1146180696)
  private val roundPlaylistAdd24 by lazy { DrawableResource(
    "drawable:round_playlist_add_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_playlist_add_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1276834274)
  private val roundQrCode24 by lazy { DrawableResource(
    "drawable:round_qr_code_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_qr_code_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(520826691)
  private val roundQueueMusic24 by lazy { DrawableResource(
    "drawable:round_queue_music_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_queue_music_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-2054935360)
  private val roundRemove24 by lazy { DrawableResource(
    "drawable:round_remove_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_remove_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(546488086)
  private val roundRepeat24 by lazy { DrawableResource(
    "drawable:round_repeat_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_repeat_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1553433656)
  private val roundRepeatOne24 by lazy { DrawableResource(
    "drawable:round_repeat_one_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_repeat_one_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1736677832)
  private val roundSearch24 by lazy { DrawableResource(
    "drawable:round_search_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_search_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(716519115)
  private val roundSkipNext24 by lazy { DrawableResource(
    "drawable:round_skip_next_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_skip_next_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1423556326)
  private val roundSkipPrevious24 by lazy { DrawableResource(
    "drawable:round_skip_previous_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_skip_previous_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-101389676)
  private val roundSortByAlpha24 by lazy { DrawableResource(
    "drawable:round_sort_by_alpha_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_sort_by_alpha_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1058454043)
  private val roundStyle24 by lazy { DrawableResource(
    "drawable:round_style_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_style_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-581286288)
  private val roundSync24 by lazy { DrawableResource(
    "drawable:round_sync_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_sync_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(1116931272)
  private val roundTimer24 by lazy { DrawableResource(
    "drawable:round_timer_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_timer_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(37615056)
  private val roundUpcoming24 by lazy { DrawableResource(
    "drawable:round_upcoming_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_upcoming_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(131399492)
  private val roundVolumeDown24 by lazy { DrawableResource(
    "drawable:round_volume_down_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_volume_down_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * "lyrics" follows the same unqualified .xml layout as the icon entries above. Its name is used
   * unchanged as both the key and the file name.
   */
  @delegate:ResourceContentHash(1330826101)
  private val lyrics by lazy { DrawableResource(
    "drawable:lyrics",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/lyrics.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(806939162)
  private val outlineGridView24 by lazy { DrawableResource(
    "drawable:outline_grid_view_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_grid_view_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-308711367)
  private val roundTrendingUp24 by lazy { DrawableResource(
    "drawable:round_trending_up_24",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/round_trending_up_24.xml",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * Here the "24px" suffix is part of the file name itself. The key and path both keep it exactly.
   */
  @delegate:ResourceContentHash(-1954333637)
  private val star24px by lazy { DrawableResource(
    "drawable:star_24px",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/star_24px.xml",
        -1,
        -1,
      ),
    ),
  ) }

  @delegate:ResourceContentHash(-1943898722)
  private val starFill24px by lazy { DrawableResource(
    "drawable:star_fill_24px",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/star_fill_24px.xml",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * Each accessor returns the shared lazy instance, so repeated calls yield the same
   * DrawableResource object. The Res2 argument is not read; the result is the same whatever value
   * is passed.
   */
  fun getDefaultAlbumArtM(`res`: Res2): DrawableResource = defaultAlbumArtM

  fun getDefaultAlbumArtMin(`res`: Res2): DrawableResource = defaultAlbumArtMin

  fun getDefaultArtistArtM(`res`: Res2): DrawableResource = defaultArtistArtM

  fun getDefaultArtistArtMin(`res`: Res2): DrawableResource = defaultArtistArtMin

  fun getDefaultAudioArt(`res`: Res2): DrawableResource = defaultAudioArt

  fun getDefaultAudioArtM(`res`: Res2): DrawableResource = defaultAudioArtM

  fun getDefaultAudioArtMin(`res`: Res2): DrawableResource = defaultAudioArtMin

  fun getAppIcon(`res`: Res2): DrawableResource = appIcon

  fun getAppIconMenu(`res`: Res2): DrawableResource = appIconMenu

  fun getIcPro(`res`: Res2): DrawableResource = icPro

  fun getCoverBgBlur(`res`: Res2): DrawableResource = coverBgBlur

  fun getCoverBgNormal(`res`: Res2): DrawableResource = coverBgNormal

  fun getCoverBgPla(`res`: Res2): DrawableResource = coverBgPla

  fun getCoverDefault(`res`: Res2): DrawableResource = coverDefault

  fun getCoverImmerse1(`res`: Res2): DrawableResource = coverImmerse1

  fun getCoverQq(`res`: Res2): DrawableResource = coverQq

  fun getCoverSimple(`res`: Res2): DrawableResource = coverSimple

  fun getCoverSlat(`res`: Res2): DrawableResource = coverSlat

  fun getNoMenuPlay(`res`: Res2): DrawableResource = noMenuPlay

  fun getOpenlist(`res`: Res2): DrawableResource = openlist

  /**
   * The accessor names mirror the property names. Adding a new drawable needs a matching private
   * lazy entry and a getter here, or the resource stays unreachable from outside this internal
   * object.
   */
  fun getArtTwelveSidedCookie(`res`: Res2): DrawableResource = artTwelveSidedCookie

  fun getBaselineAdd24(`res`: Res2): DrawableResource = baselineAdd24

  fun getBaselineArrowBack24(`res`: Res2): DrawableResource = baselineArrowBack24

  fun getBaselineArrowBackIosNew24(`res`: Res2): DrawableResource = baselineArrowBackIosNew24

  fun getBaselineArrowForwardIos24(`res`: Res2): DrawableResource = baselineArrowForwardIos24

  fun getBaselineCloud24(`res`: Res2): DrawableResource = baselineCloud24

  fun getBaselineFolder24(`res`: Res2): DrawableResource = baselineFolder24

  fun getBaselineHelpOutline24(`res`: Res2): DrawableResource = baselineHelpOutline24

  fun getOutlineCloudUpload24(`res`: Res2): DrawableResource = outlineCloudUpload24

  fun getOutlineDelete24(`res`: Res2): DrawableResource = outlineDelete24

  fun getOutlineFavoriteBorder24(`res`: Res2): DrawableResource = outlineFavoriteBorder24

  fun getOutlineFolder24(`res`: Res2): DrawableResource = outlineFolder24

  fun getOutlineMoreVert24(`res`: Res2): DrawableResource = outlineMoreVert24

  fun getOutlineMusicNote24(`res`: Res2): DrawableResource = outlineMusicNote24

  fun getOutlineSettings24(`res`: Res2): DrawableResource = outlineSettings24

  fun getOutlineShuffle24(`res`: Res2): DrawableResource = outlineShuffle24

  fun getOutlineStyle24(`res`: Res2): DrawableResource = outlineStyle24

  fun getOutlineTimer24(`res`: Res2): DrawableResource = outlineTimer24

  fun getRoundAlbum24(`res`: Res2): DrawableResource = roundAlbum24

  fun getRoundCardMembership24(`res`: Res2): DrawableResource = roundCardMembership24

  fun getRoundChecklist24(`res`: Res2): DrawableResource = roundChecklist24

  fun getRoundClearAll24(`res`: Res2): DrawableResource = roundClearAll24

  fun getRoundClose24(`res`: Res2): DrawableResource = roundClose24

  fun getRoundDateRange24(`res`: Res2): DrawableResource = roundDateRange24

  fun getRoundDelete24(`res`: Res2): DrawableResource = roundDelete24

  fun getRoundDescription24(`res`: Res2): DrawableResource = roundDescription24

  fun getRoundDragHandle24(`res`: Res2): DrawableResource = roundDragHandle24

  fun getRoundFavorite24(`res`: Res2): DrawableResource = roundFavorite24

  fun getRoundFavoriteBorder24(`res`: Res2): DrawableResource = roundFavoriteBorder24

  fun getRoundHistory24(`res`: Res2): DrawableResource = roundHistory24

  fun getRoundKeyboardArrowDown24(`res`: Res2): DrawableResource = roundKeyboardArrowDown24

  fun getRoundMenu24(`res`: Res2): DrawableResource = roundMenu24

  fun getRoundMoreHoriz24(`res`: Res2): DrawableResource = roundMoreHoriz24

  fun getRoundMusicNote24(`res`: Res2): DrawableResource = roundMusicNote24

  fun getRoundPause24(`res`: Res2): DrawableResource = roundPause24

  fun getRoundPerson24(`res`: Res2): DrawableResource = roundPerson24

  fun getRoundPlayArrow24(`res`: Res2): DrawableResource = roundPlayArrow24

  fun getRoundPlaylistAdd24(`res`: Res2): DrawableResource = roundPlaylistAdd24

  fun getRoundQrCode24(`res`: Res2): DrawableResource = roundQrCode24

  fun getRoundQueueMusic24(`res`: Res2): DrawableResource = roundQueueMusic24

  fun getRoundRemove24(`res`: Res2): DrawableResource = roundRemove24

  fun getRoundRepeat24(`res`: Res2): DrawableResource = roundRepeat24

  fun getRoundRepeatOne24(`res`: Res2): DrawableResource = roundRepeatOne24

  fun getRoundSearch24(`res`: Res2): DrawableResource = roundSearch24

  fun getRoundSkipNext24(`res`: Res2): DrawableResource = roundSkipNext24

  fun getRoundSkipPrevious24(`res`: Res2): DrawableResource = roundSkipPrevious24

  fun getRoundSortByAlpha24(`res`: Res2): DrawableResource = roundSortByAlpha24

  fun getRoundStyle24(`res`: Res2): DrawableResource = roundStyle24

  fun getRoundSync24(`res`: Res2): DrawableResource = roundSync24

  fun getRoundTimer24(`res`: Res2): DrawableResource = roundTimer24

  fun getRoundUpcoming24(`res`: Res2): DrawableResource = roundUpcoming24

  fun getRoundVolumeDown24(`res`: Res2): DrawableResource = roundVolumeDown24

  fun getLyrics(`res`: Res2): DrawableResource = lyrics

  fun getOutlineGridView24(`res`: Res2): DrawableResource = outlineGridView24

  fun getRoundTrendingUp24(`res`: Res2): DrawableResource = roundTrendingUp24

  fun getStar24px(`res`: Res2): DrawableResource = star24px

  fun getStarFill24px(`res`: Res2): DrawableResource = starFill24px
}
