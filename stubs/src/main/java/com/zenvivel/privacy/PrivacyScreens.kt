// Stand-ins for the maker's privacy, agreement and feedback pages (com.zenvivel.privacy), which
// the real module loads from its server: plain screens built in code. The policy and agreement
// pages show the app's own privacy text; the feedback page hands what is typed to a mail app.
package com.zenvivel.privacy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.ido.oneclick.screenshotHelper.R

/** Sets a page of a title above body. */
private fun Activity.page(title: String, body: View) {
    setTitle(title)
    setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 32, 32, 32)
        addView(TextView(context).apply { text = title; textSize = 20f })
        addView(body)
    })
}

private fun Activity.textPage(title: String) =
    page(title, ScrollView(this).apply { addView(TextView(context).apply { text = getString(R.string.privacy_policy_text) }) })

class PrivacyPolicyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textPage("隐私政策")
    }
}

class AgreementActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textPage("用户协议")
    }
}

class WebFeedBackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this).apply { hint = "请输入您的意见"; minLines = 5 }
        val send = Button(this).apply { text = "提交" }
        page("意见反馈", LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(send)
        })
        send.setOnClickListener {
            val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "意见反馈")
                .putExtra(Intent.EXTRA_TEXT, input.text.toString())
            try {
                startActivity(mail)
                finish()
            } catch (e: Exception) {
                Toast.makeText(this, "未找到邮件应用", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
