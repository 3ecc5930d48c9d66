/*
 * Shared, non-final endpoint settings: relative paths that HttpServer appends to baseUrl, one
 * absolute device URL, and a secret key.
 */
package cn.renrador.pen.http;

public class HttpConfig {
	/**
	 * Every request URL built in HttpServer is baseUrl plus a path, so this value must end with a
	 * slash; because it is non-final, reassigning it affects all later requests.
	 */
	public static String baseUrl = "https://api.notes-service.example/";
	public static String createUrl = "original/create_note";
	public static String appendUrl = "original/append_note_trails";
	public static String drawUrl = "original/draw_note";
	public static String getUrl = "original/private_item";
	public static String blockUrl = "blocks/create_and_target";
	public static String recogUrl = "blocks/recog";
	public static String resultUrl = "notes/item_recog";
	public static String resultBlockUrl = "blocks/item_outcome";
	public static String createCloudUrl = "notes/create";
	public static String getNotesListUrl = "notes/list";
	public static String noteSearchUrl = "notes/search";
	public static String getBlockUrl = "blocks/note";
	public static String createBlockUrl = "blocks/create";
	public static String trailsSingleItemUrl = "trails/create_item";
	public static String trailsItemsUrl = "trails/create_items";
	public static String trailsBlocksUrl = "trails/block";
	public static String deviceUrl = "https://school.pen-cloud.example/api/Aliiot/moPenCreateDeviceResponse";
	public static String secretKey = "YOUR_SECRET_KEY";
}
