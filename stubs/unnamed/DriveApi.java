// Stand-in for Play services' Drive entry point: the API and the app-folder scope cloud save
// asks for.
package unnamed;

public final class DriveApi
{
	public static final ApiClient.Api API = new ApiClient.Api("Drive.API");
	public static final ApiClient.Scope APP_FOLDER = new ApiClient.Scope("https://www.googleapis.com/auth/drive.appdata");
}
