// Replacement for QMUI arch's QMUIActivity (com.qmuiteam.qmui.arch), which Maven Central does not serve.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
