package net.mivivio.apps.pixelarteditor;

import net.mivivio.app.pixelarteditor.R;

/**
 * Импользуется для хранения данных о файле в файловом менеджере
 */
public class FileManagerItem {

    private String fileName; // название файла
    private int icon; // иконка
    private String size; // размер

    public FileManagerItem(String fileName, int icon, long length) {
        this.fileName = fileName;
        this.icon = icon;
        // Sizes use integer division, so they are truncated: 1536 bytes shows as "1Kb", 3145728
        // shows as "3Mb".
        if (length < 1024) {
            this.size = "" + length + "b";
        } else if ((length / 1024) < 1024) {
            this.size = "" + (length / 1024) + "Kb";
        } else {
            this.size = "" + (length / 1024 / 1024) + "Mb";
        }
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getSize() {
        return this.isDirectory() ? "" : size;
    }

    /**
     * Позволяет узнать, папка это, или файл
     *
     * @return true - папка, false - файл
     */
    public boolean isDirectory() {
        // A directory is recognised only by its folder icon, so any item built with that icon
        // counts as a directory.
        return icon == R.drawable.ic_media_folder;
    }

}
