@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Holds the DrawableResource members as internal properties, so they are visible only inside this
 * module. The file-level opt-in already covers InternalResourceApi for every declaration in the
 * file; this annotation repeats it and adds ExperimentalResourceApi for the object's body. As a
 * Kotlin object it is initialised on the first access to any member. Its lazy members are still
 * built only when each is read, so touching one image does not construct the others.
 */
@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
internal object DrawableResources {
  /**
   * by lazy uses Kotlin's default synchronized mode, so this DrawableResource is built once even
   * if two threads read it at the same time, and the same instance is returned on every later
   * read. The id "drawable:default_album_art" is the file name default_album_art.png with the
   * folder and extension dropped.
   */
  internal val defaultAlbumArt by lazy { DrawableResource(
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

  @delegate:ResourceContentHash(-624740606)
  internal val defaultAlbumArtM by lazy { DrawableResource(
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
   * The set given to DrawableResource holds exactly one ResourceItem, so there is no other density
   * variant for resource selection to choose from. The XXHDPI file is the only candidate wherever
   * this resource is resolved.
   */
  @delegate:ResourceContentHash(-204020492)
  internal val defaultAlbumArtMin by lazy { DrawableResource(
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

  /**
   * To add another density for this art, append a further ResourceItem to this set with its own
   * DensityQualifier and a drawable-<density> path. The id stays the same because it names the
   * resource, not any one file variant.
   */
  internal val defaultArtistArt by lazy { DrawableResource(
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
   * The last two arguments of ResourceItem are -1 and -1 for every entry in this object. A new
   * entry that copies its siblings should pass the same pair.
   */
  @delegate:ResourceContentHash(744588029)
  internal val defaultArtistArtM by lazy { DrawableResource(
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

  /**
   * Member names follow the file name in camel case, with each letter after an underscore
   * uppercased and the underscore removed. So default_artist_art_min becomes defaultArtistArtMin,
   * and the id keeps the snake_case form.
   */
  @delegate:ResourceContentHash(335038944)
  internal val defaultArtistArtMin by lazy { DrawableResource(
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
   * The path is a plain string, so the compiler does not check it. A misspelt folder, file name or
   * extension compiles and only fails when something tries to load this resource.
   */
  @delegate:ResourceContentHash(419131717)
  internal val defaultAudioArt by lazy { DrawableResource(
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

  /**
   * Reading this property only builds a descriptor holding the id and the path string. The shown
   * code does no file I/O here; the PNG bytes are read later by whatever loads this
   * DrawableResource.
   */
  @delegate:ResourceContentHash(-1149995890)
  internal val defaultAudioArtM by lazy { DrawableResource(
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

  /**
   * The three audio placeholders differ only by suffix: none, _m and _min. Each is a separate PNG
   * and a separate resource, not one resource with three items.
   */
  @delegate:ResourceContentHash(1020579588)
  internal val defaultAudioArtMin by lazy { DrawableResource(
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
   * Ids are distinct across this object, and nothing here checks for duplicates. When adding an
   * entry, confirm its "drawable:" id is not already used by a sibling.
   */
  @delegate:ResourceContentHash(27478115)
  internal val appIcon by lazy { DrawableResource(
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

  /**
   * The item set carries only a density qualifier and no theme qualifier. Choosing between this
   * resource and appIconMenuDark is therefore left to whoever reads them.
   */
  @delegate:ResourceContentHash(1757807244)
  internal val appIconMenu by lazy { DrawableResource(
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

  internal val appIconMenuDark by lazy { DrawableResource(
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

  /**
   * The qualifier set, not the folder name, is what this entry gives the library about density.
   * The drawable-xxhdpi segment of the path is only part of the file location, so the two must be
   * kept in agreement by hand.
   */
  @delegate:ResourceContentHash(659653936)
  internal val icPro by lazy { DrawableResource(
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
   * The file extension here is .jpg. The cover backgrounds mix JPEG and PNG files, and only the
   * path reveals which format is loaded, because the id "drawable:cover_bg_blur" carries no
   * extension.
   */
  @delegate:ResourceContentHash(-1845402627)
  internal val coverBgBlur by lazy { DrawableResource(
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

  /**
   * Same shape as coverBgBlur: an XXHDPI JPEG whose id, "drawable:cover_bg_normal", drops the .jpg
   * extension of cover_bg_normal.jpg.
   */
  @delegate:ResourceContentHash(-504200522)
  internal val coverBgNormal by lazy { DrawableResource(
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

  /**
   * The member name coverBgPla, the id cover_bg_pla and the file name cover_bg_pla.jpg all keep
   * the same letters. Only the case and the underscores differ between the member and the other
   * two.
   */
  @delegate:ResourceContentHash(2067120589)
  internal val coverBgPla by lazy { DrawableResource(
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

  /**
   * Unlike the three cover_bg entries above it, this cover is a PNG. That is visible only in the
   * path's .png ending.
   */
  @delegate:ResourceContentHash(-299284572)
  internal val coverDefault by lazy { DrawableResource(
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

  /**
   * A digit after an underscore stays a digit, so cover_immerse_1 becomes coverImmerse1 with the
   * underscore simply removed. The id keeps the original "drawable:cover_immerse_1".
   */
  @delegate:ResourceContentHash(-1518868859)
  internal val coverImmerse1 by lazy { DrawableResource(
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

  /**
   * The segment after the underscore is capitalised like any other, so cover_qq becomes coverQq.
   * The id and file name keep the lowercase form.
   */
  @delegate:ResourceContentHash(1893519870)
  internal val coverQq by lazy { DrawableResource(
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

  /**
   * Another JPEG cover: cover_simple.jpg resolves through the id "drawable:cover_simple". Changing
   * the file to PNG would mean editing only this path string.
   */
  @delegate:ResourceContentHash(-857840052)
  internal val coverSimple by lazy { DrawableResource(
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

  /**
   * cover_slat.png follows the same XXHDPI pattern. Renaming the file means changing both the id
   * string and the path, since they are written out separately.
   */
  @delegate:ResourceContentHash(-1736197549)
  internal val coverSlat by lazy { DrawableResource(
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

  /**
   * no_menu_play.png maps to noMenuPlay: two underscores give two capitalised letters.
   */
  @delegate:ResourceContentHash(330832030)
  internal val noMenuPlay by lazy { DrawableResource(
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

  /**
   * The file name openlist has no underscore, so the member keeps it all lowercase and matches the
   * id exactly.
   */
  @delegate:ResourceContentHash(439908469)
  internal val openlist by lazy { DrawableResource(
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
   * Here the XML entries begin: the path points at the unqualified drawable folder and the
   * qualifier set is empty, so the single item carries no density restriction. XML drawables are
   * vector descriptions, which is why only one copy is listed.
   */
  @delegate:ResourceContentHash(-1847153854)
  internal val artTwelveSidedCookie by lazy { DrawableResource(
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

  /**
   * The trailing 24 from baseline_add_24.xml is kept as part of both the member name and the id.
   * It is not a parameter: the value is fixed by the file name.
   */
  @delegate:ResourceContentHash(-1740154633)
  internal val baselineAdd24 by lazy { DrawableResource(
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

  /**
   * The prefixes baseline_, outline_ and round_ are part of the file names and carry through
   * unchanged. So baseline_arrow_back_24 becomes baselineArrowBack24.
   */
  @delegate:ResourceContentHash(-1053887455)
  internal val baselineArrowBack24 by lazy { DrawableResource(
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

  /**
   * Long names convert the same way: baseline_arrow_back_ios_new_24 becomes
   * baselineArrowBackIosNew24, with ios and new each capitalised as separate segments.
   */
  @delegate:ResourceContentHash(1130497050)
  internal val baselineArrowBackIosNew24 by lazy { DrawableResource(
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
  internal val baselineArrowForwardIos24 by lazy { DrawableResource(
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

  /**
   * The empty setOf() is deliberate for the XML files. Adding a density qualifier here would
   * restrict this single item to that density.
   */
  @delegate:ResourceContentHash(-1371460152)
  internal val baselineCloud24 by lazy { DrawableResource(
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
  internal val baselineFolder24 by lazy { DrawableResource(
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
  internal val baselineHelpOutline24 by lazy { DrawableResource(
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

  /**
   * outline_cloud_upload_24 and the baselineCloud24 entry above are separate files with separate
   * ids. Neither refers to the other.
   */
  @delegate:ResourceContentHash(-1491791536)
  internal val outlineCloudUpload24 by lazy { DrawableResource(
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

  /**
   * outlineDelete24 and roundDelete24 further down are distinct resources with different ids and
   * paths, even though their names share delete_24.
   */
  @delegate:ResourceContentHash(426810735)
  internal val outlineDelete24 by lazy { DrawableResource(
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

  /**
   * outline_favorite_border_24 and round_favorite_border_24 differ only in prefix. Their member
   * names are therefore outlineFavoriteBorder24 and roundFavoriteBorder24.
   */
  @delegate:ResourceContentHash(739085911)
  internal val outlineFavoriteBorder24 by lazy { DrawableResource(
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
  internal val outlineFolder24 by lazy { DrawableResource(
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

  /**
   * more_vert turns into MoreVert: each segment is capitalised on its own, so the member is
   * outlineMoreVert24.
   */
  @delegate:ResourceContentHash(1312159118)
  internal val outlineMoreVert24 by lazy { DrawableResource(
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
  internal val outlineMusicNote24 by lazy { DrawableResource(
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
  internal val outlineSettings24 by lazy { DrawableResource(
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
  internal val outlineShuffle24 by lazy { DrawableResource(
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
  internal val outlineStyle24 by lazy { DrawableResource(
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
  internal val outlineTimer24 by lazy { DrawableResource(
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

  /**
   * The round_ group runs from here to round_volume_down_24. Every entry in it uses the same
   * empty-qualifier, unqualified-folder pattern.
   */
  @delegate:ResourceContentHash(942591032)
  internal val roundAlbum24 by lazy { DrawableResource(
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
  internal val roundCardMembership24 by lazy { DrawableResource(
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
  internal val roundChecklist24 by lazy { DrawableResource(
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
  internal val roundClearAll24 by lazy { DrawableResource(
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

  /**
   * Reading roundClose24 builds only this DrawableResource. Its lazy block is independent of its
   * neighbours, so unread icons are never constructed.
   */
  @delegate:ResourceContentHash(335649655)
  internal val roundClose24 by lazy { DrawableResource(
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
  internal val roundDateRange24 by lazy { DrawableResource(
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
  internal val roundDelete24 by lazy { DrawableResource(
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
  internal val roundDescription24 by lazy { DrawableResource(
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

  /**
   * round_drag_handle_24.xml gives roundDragHandle24: each of the segments drag and handle starts
   * with a capital letter.
   */
  @delegate:ResourceContentHash(1357178520)
  internal val roundDragHandle24 by lazy { DrawableResource(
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
  internal val roundFavorite24 by lazy { DrawableResource(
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
  internal val roundFavoriteBorder24 by lazy { DrawableResource(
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
  internal val roundHistory24 by lazy { DrawableResource(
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

  /**
   * Long names convert the same way: round_keyboard_arrow_down_24 becomes
   * roundKeyboardArrowDown24, with three capitals plus the kept 24.
   */
  @delegate:ResourceContentHash(-1559276491)
  internal val roundKeyboardArrowDown24 by lazy { DrawableResource(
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
  internal val roundMenu24 by lazy { DrawableResource(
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
  internal val roundMoreHoriz24 by lazy { DrawableResource(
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
  internal val roundMusicNote24 by lazy { DrawableResource(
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

  /**
   * roundPause24 and roundPlayArrow24 below are two separate resources. Anything that toggles
   * between them chooses the member itself, as no shared state links them here.
   */
  @delegate:ResourceContentHash(1534582648)
  internal val roundPause24 by lazy { DrawableResource(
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
  internal val roundPerson24 by lazy { DrawableResource(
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
  internal val roundPlayArrow24 by lazy { DrawableResource(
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
  internal val roundPlaylistAdd24 by lazy { DrawableResource(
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

  /**
   * qr_code becomes QrCode, with only the first letter of each segment uppercased, so the member
   * is roundQrCode24.
   */
  @delegate:ResourceContentHash(-1276834274)
  internal val roundQrCode24 by lazy { DrawableResource(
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
  internal val roundQueueMusic24 by lazy { DrawableResource(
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
  internal val roundRemove24 by lazy { DrawableResource(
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
  internal val roundRepeat24 by lazy { DrawableResource(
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

  /**
   * round_repeat_one_24 and round_repeat_24 are separate files. The longer name does not select a
   * variant of the shorter one.
   */
  @delegate:ResourceContentHash(-1553433656)
  internal val roundRepeatOne24 by lazy { DrawableResource(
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
  internal val roundSearch24 by lazy { DrawableResource(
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
  internal val roundSkipNext24 by lazy { DrawableResource(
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
  internal val roundSkipPrevious24 by lazy { DrawableResource(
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

  /**
   * sort_by_alpha turns into SortByAlpha, giving roundSortByAlpha24, while the id keeps
   * "drawable:round_sort_by_alpha_24".
   */
  @delegate:ResourceContentHash(-101389676)
  internal val roundSortByAlpha24 by lazy { DrawableResource(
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
  internal val roundStyle24 by lazy { DrawableResource(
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
  internal val roundSync24 by lazy { DrawableResource(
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
  internal val roundTimer24 by lazy { DrawableResource(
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

  /**
   * round_upcoming_24.xml follows the same one-item, no-qualifier pattern. Its delegate carries
   * its own ResourceContentHash value like its neighbours.
   */
  @delegate:ResourceContentHash(37615056)
  internal val roundUpcoming24 by lazy { DrawableResource(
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
  internal val roundVolumeDown24 by lazy { DrawableResource(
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
   * lyrics has no prefix and no size suffix, so the member, the id segment and the file name are
   * all the same word.
   */
  @delegate:ResourceContentHash(1330826101)
  internal val lyrics by lazy { DrawableResource(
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

  /**
   * outline_grid_view_24 comes after the alphabetical round_ run. Order in this object has no
   * effect, because each member is read by name.
   */
  @delegate:ResourceContentHash(806939162)
  internal val outlineGridView24 by lazy { DrawableResource(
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

  /**
   * round_trending_up_24 becomes roundTrendingUp24. Nothing depends on it sitting apart from the
   * other round_ entries.
   */
  @delegate:ResourceContentHash(-308711367)
  internal val roundTrendingUp24 by lazy { DrawableResource(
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
   * The file ends in _24px, so the member is star24px with a lowercase px: only the character
   * right after an underscore is capitalised, and here that character is the digit 2.
   */
  @delegate:ResourceContentHash(-1954333637)
  internal val star24px by lazy { DrawableResource(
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

  /**
   * star_fill_24px gives starFill24px by the same rule: fill is capitalised, while px after the
   * digits stays lowercase.
   */
  @delegate:ResourceContentHash(-1943898722)
  internal val starFill24px by lazy { DrawableResource(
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
   * Placeholder art for the tab style previews and the update badge; callers read these under their
   * file names.
   */
  internal val previewFirst1 by lazy { DrawableResource(
    "drawable:preview_first_1",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_first_1.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The numbered preview images are separate resources, each with its own id and path. A caller
   * picks one by naming the member, since nothing here lets them be looked up by number.
   */
  internal val previewFirst2 by lazy { DrawableResource(
    "drawable:preview_first_2",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_first_2.png",
        -1,
        -1,
      ),
    ),
  ) }

  internal val previewFirst3 by lazy { DrawableResource(
    "drawable:preview_first_3",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_first_3.png",
        -1,
        -1,
      ),
    ),
  ) }

  internal val previewFirst4 by lazy { DrawableResource(
    "drawable:preview_first_4",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_first_4.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * preview_first_5.png follows the XXHDPI raster pattern: a single item with
   * DensityQualifier.XXHDPI and a drawable-xxhdpi path.
   */
  internal val previewFirst5 by lazy { DrawableResource(
    "drawable:preview_first_5",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_first_5.png",
        -1,
        -1,
      ),
    ),
  ) }

  internal val previewFirst6 by lazy { DrawableResource(
    "drawable:preview_first_6",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_first_6.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * The second preview series starts here and holds three files. Like the first series, it has one
   * resource per file.
   */
  internal val previewSecond1 by lazy { DrawableResource(
    "drawable:preview_second_1",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_second_1.png",
        -1,
        -1,
      ),
    ),
  ) }

  internal val previewSecond2 by lazy { DrawableResource(
    "drawable:preview_second_2",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_second_2.png",
        -1,
        -1,
      ),
    ),
  ) }

  internal val previewSecond3 by lazy { DrawableResource(
    "drawable:preview_second_3",
    setOf(
      ResourceItem(
        setOf(
          DensityQualifier.XXHDPI,
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable-xxhdpi/preview_second_3.png",
        -1,
        -1,
      ),
    ),
  ) }

  /**
   * This is the only XML file in the trailing group. It uses the unqualified drawable folder and
   * an empty qualifier set, unlike the XXHDPI preview PNGs above it.
   */
  internal val systemUpdate by lazy { DrawableResource(
    "drawable:system_update",
    setOf(
      ResourceItem(
        setOf(
        ),
        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/system_update.xml",
        -1,
        -1,
      ),
    ),
  ) }
}

/**
 * This accessor is a getter with no backing field, so every read goes to
 * DrawableResources.defaultAlbumArt. The first read anywhere also initialises the object and runs
 * that member's lazy block, and later reads return the same instance.
 */
val Res.drawable.defaultAlbumArt: DrawableResource get() = DrawableResources.defaultAlbumArt

/**
 * The accessors have no visibility modifier, so they are public while DrawableResources is
 * internal. Their getter bodies may still read the internal object because they are not inline.
 */
val Res.drawable.defaultAlbumArtM: DrawableResource get() = DrawableResources.defaultAlbumArtM

val Res.drawable.defaultAlbumArtMin: DrawableResource get() = DrawableResources.defaultAlbumArtMin

/**
 * The accessor name matches the member name for the camel-case entries, so renaming a member means
 * renaming its accessor by hand as well.
 */
val Res.drawable.defaultArtistArt: DrawableResource get() = DrawableResources.defaultArtistArt

val Res.drawable.defaultArtistArtM: DrawableResource get() = DrawableResources.defaultArtistArtM

val Res.drawable.defaultArtistArtMin: DrawableResource get() = DrawableResources.defaultArtistArtMin

val Res.drawable.defaultAudioArt: DrawableResource get() = DrawableResources.defaultAudioArt

val Res.drawable.defaultAudioArtM: DrawableResource get() = DrawableResources.defaultAudioArtM

val Res.drawable.defaultAudioArtMin: DrawableResource get() = DrawableResources.defaultAudioArtMin

/**
 * Two reads of this property return the identical object, so === between them holds. That follows
 * from the getter forwarding to a lazy value that is built only once.
 */
val Res.drawable.appIcon: DrawableResource get() = DrawableResources.appIcon

val Res.drawable.appIconMenu: DrawableResource get() = DrawableResources.appIconMenu

val Res.drawable.icPro: DrawableResource get() = DrawableResources.icPro

/**
 * The accessor hides whether the image is a JPEG or a PNG. Callers get the DrawableResource, and
 * the format lives only in the member's path.
 */
val Res.drawable.coverBgBlur: DrawableResource get() = DrawableResources.coverBgBlur

val Res.drawable.coverBgNormal: DrawableResource get() = DrawableResources.coverBgNormal

val Res.drawable.coverBgPla: DrawableResource get() = DrawableResources.coverBgPla

val Res.drawable.coverDefault: DrawableResource get() = DrawableResources.coverDefault

val Res.drawable.coverImmerse1: DrawableResource get() = DrawableResources.coverImmerse1

val Res.drawable.coverQq: DrawableResource get() = DrawableResources.coverQq

val Res.drawable.coverSimple: DrawableResource get() = DrawableResources.coverSimple

val Res.drawable.coverSlat: DrawableResource get() = DrawableResources.coverSlat

val Res.drawable.noMenuPlay: DrawableResource get() = DrawableResources.noMenuPlay

val Res.drawable.openlist: DrawableResource get() = DrawableResources.openlist

/**
 * These are extension properties on the receiver type Res.drawable. Declaring the same name on
 * that receiver twice in this package would not compile, so a new accessor name must be unique.
 */
val Res.drawable.artTwelveSidedCookie: DrawableResource get() = DrawableResources.artTwelveSidedCookie

val Res.drawable.baselineAdd24: DrawableResource get() = DrawableResources.baselineAdd24

val Res.drawable.baselineArrowBack24: DrawableResource get() = DrawableResources.baselineArrowBack24

val Res.drawable.baselineArrowBackIosNew24: DrawableResource get() = DrawableResources.baselineArrowBackIosNew24

val Res.drawable.baselineArrowForwardIos24: DrawableResource get() = DrawableResources.baselineArrowForwardIos24

val Res.drawable.baselineCloud24: DrawableResource get() = DrawableResources.baselineCloud24

val Res.drawable.baselineFolder24: DrawableResource get() = DrawableResources.baselineFolder24

/**
 * Only the name and the member it returns differ between these one-line accessors. A new image
 * needs both a member in the object and a line here.
 */
val Res.drawable.baselineHelpOutline24: DrawableResource get() = DrawableResources.baselineHelpOutline24

val Res.drawable.outlineCloudUpload24: DrawableResource get() = DrawableResources.outlineCloudUpload24

val Res.drawable.outlineDelete24: DrawableResource get() = DrawableResources.outlineDelete24

val Res.drawable.outlineFavoriteBorder24: DrawableResource get() = DrawableResources.outlineFavoriteBorder24

val Res.drawable.outlineFolder24: DrawableResource get() = DrawableResources.outlineFolder24

val Res.drawable.outlineMoreVert24: DrawableResource get() = DrawableResources.outlineMoreVert24

val Res.drawable.outlineMusicNote24: DrawableResource get() = DrawableResources.outlineMusicNote24

val Res.drawable.outlineSettings24: DrawableResource get() = DrawableResources.outlineSettings24

val Res.drawable.outlineShuffle24: DrawableResource get() = DrawableResources.outlineShuffle24

val Res.drawable.outlineStyle24: DrawableResource get() = DrawableResources.outlineStyle24

val Res.drawable.outlineTimer24: DrawableResource get() = DrawableResources.outlineTimer24

val Res.drawable.roundAlbum24: DrawableResource get() = DrawableResources.roundAlbum24

val Res.drawable.roundCardMembership24: DrawableResource get() = DrawableResources.roundCardMembership24

val Res.drawable.roundChecklist24: DrawableResource get() = DrawableResources.roundChecklist24

val Res.drawable.roundClearAll24: DrawableResource get() = DrawableResources.roundClearAll24

val Res.drawable.roundClose24: DrawableResource get() = DrawableResources.roundClose24

val Res.drawable.roundDateRange24: DrawableResource get() = DrawableResources.roundDateRange24

val Res.drawable.roundDelete24: DrawableResource get() = DrawableResources.roundDelete24

val Res.drawable.roundDescription24: DrawableResource get() = DrawableResources.roundDescription24

val Res.drawable.roundDragHandle24: DrawableResource get() = DrawableResources.roundDragHandle24

/**
 * roundFavorite24 and roundFavoriteBorder24 in the next accessor resolve to different members and
 * different XML files.
 */
val Res.drawable.roundFavorite24: DrawableResource get() = DrawableResources.roundFavorite24

val Res.drawable.roundFavoriteBorder24: DrawableResource get() = DrawableResources.roundFavoriteBorder24

val Res.drawable.roundHistory24: DrawableResource get() = DrawableResources.roundHistory24

val Res.drawable.roundKeyboardArrowDown24: DrawableResource get() = DrawableResources.roundKeyboardArrowDown24

val Res.drawable.roundMenu24: DrawableResource get() = DrawableResources.roundMenu24

val Res.drawable.roundMoreHoriz24: DrawableResource get() = DrawableResources.roundMoreHoriz24

val Res.drawable.roundMusicNote24: DrawableResource get() = DrawableResources.roundMusicNote24

/**
 * The getter does no work beyond reading the member, so calling it repeatedly, for example on
 * every recomposition, costs one property read after the first call.
 */
val Res.drawable.roundPause24: DrawableResource get() = DrawableResources.roundPause24

val Res.drawable.roundPerson24: DrawableResource get() = DrawableResources.roundPerson24

val Res.drawable.roundPlayArrow24: DrawableResource get() = DrawableResources.roundPlayArrow24

val Res.drawable.roundPlaylistAdd24: DrawableResource get() = DrawableResources.roundPlaylistAdd24

val Res.drawable.roundQrCode24: DrawableResource get() = DrawableResources.roundQrCode24

val Res.drawable.roundQueueMusic24: DrawableResource get() = DrawableResources.roundQueueMusic24

val Res.drawable.roundRemove24: DrawableResource get() = DrawableResources.roundRemove24

val Res.drawable.roundRepeat24: DrawableResource get() = DrawableResources.roundRepeat24

val Res.drawable.roundRepeatOne24: DrawableResource get() = DrawableResources.roundRepeatOne24

val Res.drawable.roundSearch24: DrawableResource get() = DrawableResources.roundSearch24

/**
 * This accessor and the one below map to roundSkipNext24 and roundSkipPrevious24, two separate XML
 * paths.
 */
val Res.drawable.roundSkipNext24: DrawableResource get() = DrawableResources.roundSkipNext24

val Res.drawable.roundSkipPrevious24: DrawableResource get() = DrawableResources.roundSkipPrevious24

val Res.drawable.roundSortByAlpha24: DrawableResource get() = DrawableResources.roundSortByAlpha24

val Res.drawable.roundStyle24: DrawableResource get() = DrawableResources.roundStyle24

val Res.drawable.roundSync24: DrawableResource get() = DrawableResources.roundSync24

val Res.drawable.roundTimer24: DrawableResource get() = DrawableResources.roundTimer24

val Res.drawable.roundUpcoming24: DrawableResource get() = DrawableResources.roundUpcoming24

val Res.drawable.roundVolumeDown24: DrawableResource get() = DrawableResources.roundVolumeDown24

/**
 * lyrics is the same word across accessor, member, id and file, so it is the simplest case of the
 * naming mapping.
 */
val Res.drawable.lyrics: DrawableResource get() = DrawableResources.lyrics

val Res.drawable.outlineGridView24: DrawableResource get() = DrawableResources.outlineGridView24

val Res.drawable.roundTrendingUp24: DrawableResource get() = DrawableResources.roundTrendingUp24

/**
 * The accessor keeps the member's star24px spelling, with px lowercase, so callers must write it
 * the same way.
 */
val Res.drawable.star24px: DrawableResource get() = DrawableResources.star24px

val Res.drawable.starFill24px: DrawableResource get() = DrawableResources.starFill24px

/**
 * This accessor keeps the snake_case file name preview_first_1 but returns the camel-case member
 * previewFirst1. The two names are linked only by this line.
 */
val Res.drawable.preview_first_1: DrawableResource get() = DrawableResources.previewFirst1

val Res.drawable.preview_first_2: DrawableResource get() = DrawableResources.previewFirst2

val Res.drawable.preview_first_3: DrawableResource get() = DrawableResources.previewFirst3

/**
 * preview_first_4 reads DrawableResources.previewFirst4. The digit stays at the end on both sides
 * of the mapping.
 */
val Res.drawable.preview_first_4: DrawableResource get() = DrawableResources.previewFirst4

val Res.drawable.preview_first_5: DrawableResource get() = DrawableResources.previewFirst5

val Res.drawable.preview_first_6: DrawableResource get() = DrawableResources.previewFirst6

/**
 * The second preview series maps the same way: preview_second_1 reads previewSecond1.
 */
val Res.drawable.preview_second_1: DrawableResource get() = DrawableResources.previewSecond1

val Res.drawable.preview_second_2: DrawableResource get() = DrawableResources.previewSecond2

val Res.drawable.preview_second_3: DrawableResource get() = DrawableResources.previewSecond3

/**
 * system_update reads the member systemUpdate, which is backed by the XML file system_update.xml
 * rather than a PNG.
 */
val Res.drawable.system_update: DrawableResource get() = DrawableResources.systemUpdate

